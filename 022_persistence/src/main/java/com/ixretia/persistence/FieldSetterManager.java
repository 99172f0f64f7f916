/*
 * Moves values between JDBC result sets or prepared statements and object fields found by
 * reflection, with one FieldSetter per Java type or SQL type. A FieldSetterManager keeps three
 * lookup maps; register fills them, and findSetter picks a setter by the combined key first, then
 * by SQL type, then by Java type. Each setter reads one column into a field in setField and binds
 * one field to a statement parameter in setStatement. The static block builds
 * DEFAULT_FIELD_SETTER_MANAGER with the by-Java setters and wraps it so further registration
 * throws. Serialized BINARY/BLOB columns are written with ObjectOutputStream and read back either
 * with the default class resolution or through a caller-supplied ClassLoader.
 */
package com.ixretia.persistence;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Contains classes that know how to transfer values from result set to java object (i.e. on some
 * knows sql type to set some known java classes)
 */
public class FieldSetterManager
{
    /**
     * Keyed by the Java Class that a ByJavaFieldSetter reports; holds the fallback used last by
     * findSetter.
     */
    private Map byJavaMap = new HashMap();
    /**
     * Keyed by an Integer holding a java.sql.Types constant; consulted before the by-Java map.
     */
    private Map bySqlMap = new HashMap();
    /**
     * Keyed by JavaAndSqlKey; the most specific lookup, consulted first by findSetter.
     */
    private Map byJavaAndSqlMap = new HashMap();

    /**
     * Creates an unmodifiable FieldSetterManager that shares the setter maps of the given one.
     */
    static FieldSetterManager createUnmodifiableInstance(FieldSetterManager fsm)
    {
        // The anonymous subclass overrides all three register overloads to throw, so the only way
        // to change the returned instance is through the original manager whose maps it reuses.
        FieldSetterManager unmodFsm = new FieldSetterManager()
        {
            public void register(ByJavaFieldSetter fieldSetter)
            {
                throw new UnsupportedOperationException("This FieldSetterManager is unmofiable");
            }
            public void register(BySqlFieldSetter fieldSetter)
            {
                throw new UnsupportedOperationException("This FieldSetterManager is unmofiable");
            }
            public void register(ByJavaAndSqlFieldSetter fieldSetter)
            {
                throw new UnsupportedOperationException("This FieldSetterManager is unmofiable");
            }
        };
        // The maps are shared, not copied, so anything registered later on fsm also becomes
        // visible through the returned instance; for the default manager the source is a local in
        // the static block, so nothing else can reach it.
        unmodFsm.byJavaMap = fsm.byJavaMap;
        unmodFsm.bySqlMap = fsm.bySqlMap;
        unmodFsm.byJavaAndSqlMap = fsm.byJavaAndSqlMap;
        return unmodFsm;
    }

    /**
     * The two methods are the two directions of one mapping: setField reads from the database into
     * the object, setStatement writes the object back, and an implementation should keep them
     * symmetric so a stored value reads back equal.
     */
    public static interface FieldSetter
    {
        /**
         * Sets the value from source result set to java object field according
         * to value on colIndex and type in SQLTypes
         */
        void setField(Field field, Object instance, ResultSet source,
            int colIndex, int sqlType)
            throws SQLException, IllegalAccessException,
            PersistenceException;

        /**
         * Sets the value from source java instance field to target PreparedStatement
         * using index colIndex
         */
        void setStatement(PreparedStatement pstmt, int colIndex,
            Field fromField, Object source)
            throws IllegalAccessException, SQLException,
            IllegalArgumentException, PersistenceException;
    }

    /**
     * The Class returned is the exact key used in byJavaMap, so a primitive type such as
     * Integer.TYPE and its wrapper Integer.class need separate setters.
     */
    public static interface ByJavaFieldSetter extends FieldSetter
    {
        Class forFieldType();
    }

    /**
     * The returned int is a java.sql.Types constant and becomes the Integer key in bySqlMap.
     */
    public static interface BySqlFieldSetter extends FieldSetter
    {
        int forSqlType();
    }

    /**
     * Because it extends both interfaces, a call to register with an expression of this static
     * type resolves to the most specific overload and lands only in byJavaAndSqlMap; the same
     * object typed as ByJavaFieldSetter would go to byJavaMap instead.
     */
    public static interface ByJavaAndSqlFieldSetter
            extends ByJavaFieldSetter, BySqlFieldSetter
    {
    }

    /**
     * HashMap.put replaces any setter already registered for the same Class, so the last
     * registration for a type wins.
     */
    public void register(ByJavaFieldSetter fieldSetter)
    {
        byJavaMap.put(fieldSetter.forFieldType(), fieldSetter);
    }

    public void register(BySqlFieldSetter fieldSetter)
    {
        // The boxed key must equal the Integer that callers pass to findSetter, which works
        // because Integer equality compares values.
        Integer key = new Integer(fieldSetter.forSqlType());
        bySqlMap.put(key, fieldSetter);
    }

    /**
     * A later setter with the same Java type and SQL type pair replaces the earlier one, since
     * JavaAndSqlKey defines equals and hashCode on both parts.
     */
    public void register(ByJavaAndSqlFieldSetter fieldSetter)
    {
        JavaAndSqlKey key = new JavaAndSqlKey(fieldSetter.forFieldType(), fieldSetter.forSqlType());
        byJavaAndSqlMap.put(key, fieldSetter);
    }

    /**
     * Either argument may be null to skip the lookups that need it; with both null the method
     * returns null without touching any map.
     */
    public FieldSetter findSetter(Class javaType, Integer sqlType)
    {
        // variable to store result
        FieldSetter res;

        // The combined lookup runs only when both types are known; sqlType is unboxed into the
        // key's int field.
        if(javaType != null && sqlType != null) {
            JavaAndSqlKey searchKey = new JavaAndSqlKey(javaType, sqlType);
            res = (FieldSetter)byJavaAndSqlMap.get(searchKey);
            if(res != null) { return res; }
        }

        // An SQL-type match beats a Java-type match, so for example a field of type Integer read
        // from a column of a registered SQL type uses the SQL setter rather than
        // IntegerFieldSetter.
        if(sqlType != null) {
            res = (FieldSetter)bySqlMap.get(sqlType);
            if(res != null) { return res; }
        }

        // In DEFAULT_FIELD_SETTER_MANAGER only by-Java setters are registered, so this is the step
        // that finds a match there; findSetter(Integer.class, new Integer(Types.BLOB)) misses both
        // earlier maps and returns the IntegerFieldSetter.
        if(javaType != null) {
            res = (FieldSetter)byJavaMap.get(javaType);
            if(res != null) { return res; }
        }

        // Null means no registered setter; choosing a fallback such as OBJECT_FIELD_SETTER is left
        // to the caller.
        return null;
    }

    /**
     * Composite map key that pairs a Java class with a java.sql.Types value for byJavaAndSqlMap.
     */
    private static class JavaAndSqlKey
    {
        Class javaType;
        int sqlType;

        JavaAndSqlKey(Class javaType, int sqlType)
        {
            this.javaType = javaType;
            this.sqlType = sqlType;
        }

        /**
         * Two keys are equal only when the SQL types match and the classes are equal or both null,
         * matching what hashCode combines.
         */
        public boolean equals(Object o)
        {
            if(this == o) {
                return true;
            }
            if(!(o instanceof JavaAndSqlKey)) {
                return false;
            }

            final JavaAndSqlKey javaAndSqlKey = (JavaAndSqlKey)o;

            if(sqlType != javaAndSqlKey.sqlType) {
                return false;
            }
            // Null-tolerant class comparison: a null javaType only equals another null javaType.
            if(javaType != null ?
                   !javaType.equals(javaAndSqlKey.javaType) :
                   javaAndSqlKey.javaType != null) {
                return false;
            }

            return true;
        }

        public int hashCode()
        {
            int result = (javaType != null ? javaType.hashCode() : 0);
            // Mixes the class hash with the SQL type by multiplying by 29, so keys differing only
            // in sqlType usually land in different buckets.
            result = 29 * result + sqlType;
            return result;
        }
    }

    /**
     * Untyped fallback that hands values straight through the JDBC driver with getObject and
     * setObject, so the field must accept whatever object the driver returns.
     */
    static class DefaultFieldSetter implements FieldSetter
    {
        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // The driver picks the Java type; Field.set rejects it with IllegalArgumentException
            // if it does not fit the field, and an SQL NULL into a primitive field also fails
            // there.
            Object object = source.getObject(colIndex);
            field.set(instance, object);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException
        {
            pstmt.setObject(colIndex, fromField.get(source));
        }
    }

    /**
     * Shared stateless fallback instance; it is not registered in any manager.
     */
    public static final FieldSetter OBJECT_FIELD_SETTER = new DefaultFieldSetter();

    /**
     * Handles BLOB columns by reusing the BINARY setter for both directions, so a BLOB holds the
     * same serialized-object bytes as a BINARY column.
     */
    static class BlobFieldSetter implements BySqlFieldSetter
    {
        public int forSqlType()
        {
            return Types.BLOB;
        }

        /**
         * BINARY_FIELD_SETTER is resolved at call time, after static initialisation has assigned
         * it.
         */
        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // normal binary
            BINARY_FIELD_SETTER.setField(field, instance, source, colIndex, sqlType);
        }

        /**
         * Writing needs no class loader, so BlobFieldSetterWithLoader inherits this delegation
         * unchanged.
         */
        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException
        {
            BINARY_FIELD_SETTER.setStatement(pstmt, colIndex, fromField, source);
        }
    }

    /**
     * Stores a field as the Java serialization of its value and reads it back by deserializing the
     * column's binary stream.
     */
    static class BinaryFieldSetter implements BySqlFieldSetter
    {
        public int forSqlType()
        {
            return Types.BINARY;
        }

        /**
         * IOException and ClassNotFoundException from reading or closing are rewrapped as
         * PersistenceException, so callers only see SQL, access or persistence errors.
         */
        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // normal processing
            try {
                InputStream is = null;
                try {
                    is = source.getBinaryStream(colIndex);
                    Object value = null;
                    // A null stream means SQL NULL, which leaves value null and clears the field;
                    // for a primitive field Field.set would then throw.
                    if(is != null) {
                        ObjectInputStream ois = new ObjectInputStream(is);
                        value = ois.readObject();
                    }
                    // Deserialization happens fully before the field is assigned, so a failed read
                    // leaves the field unchanged.
                    field.set(instance, value);
                } finally {
                    // Closing in finally releases the column stream on both success and failure;
                    // an IOException from close is also reported as a PersistenceException.
                    if(is != null) {
                        is.close();
                    }
                }
            } catch(ClassNotFoundException cnfe) {
                throw new PersistenceException("Class to be deserialized from BINARY not found: " + cnfe.getMessage(), cnfe);
            } catch(IOException ioe) {
                throw new PersistenceException("Error reading BINARY column '" + field.getName() + "': " + ioe.getMessage(), ioe);
            }
        }

        /**
         * Reads the field value reflectively and binds either NULL or its serialized bytes to the
         * parameter.
         */
        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException
        {
            Object obj = fromField.get(source);

            // A null field is bound as SQL NULL of type BINARY, which setField later reads back as
            // a null stream.
            if(obj == null) {
                pstmt.setNull(colIndex, Types.BINARY);
                return;
            }

            // Any IOException, including NotSerializableException for a value whose class is not
            // Serializable, ends here before anything is bound.
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                // Closing the ObjectOutputStream flushes its internal buffer; calling toByteArray
                // before this could return incomplete bytes.
                oos.close();
                pstmt.setBytes(colIndex, baos.toByteArray());
            } catch(IOException ioe) {
                throw new PersistenceException("Cannot serialize a static class: " + ioe.getMessage(), ioe);
            }
        }
    }

    /**
     * Primitive boolean: JDBC getBoolean returns false for SQL NULL, so a NULL column silently
     * becomes false.
     */
    static class PrimBooleanFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Boolean.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            field.setBoolean(instance, source.getBoolean(colIndex));
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws SQLException, IllegalAccessException
        {
            pstmt.setBoolean(colIndex, fromField.getBoolean(source));
        }
    }

    /**
     * Wrapper Boolean: distinguishes SQL NULL from false so the field can be set to null.
     */
    static class BooleanFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Boolean.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            // wasNull only reports on the most recent getter call, so it must come right after
            // getBoolean and before any other read on the result set.
            boolean boolVal = source.getBoolean(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, boolVal ? Boolean.TRUE : Boolean.FALSE);
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            // The cast requires the field to hold a Boolean; a null field is bound as NULL,
            // otherwise as a boolean.
            Boolean boolObj = (Boolean)fromField.get(source);
            if(boolObj == null) {
                pstmt.setNull(colIndex, Types.TINYINT);
            } else {
                pstmt.setBoolean(colIndex, boolObj.booleanValue());
            }
        }
    }

    /**
     * Primitive char stored as a one-character string; there is no null value for a char field, so
     * NULL columns are rejected.
     */
    static class PrimCharFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Character.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // A char cannot hold NULL, so a NULL column raises PersistenceException instead of
            // guessing a default character.
            String strVal = source.getString(colIndex);
            if(strVal == null) {
                throw new PersistenceException("Value of primitive char field was null in DB");
            }
            // Exactly one character is accepted; for example "ab" or "" throws, while "x" sets the
            // field to 'x'.
            if(strVal.length() != 1) {
                throw new PersistenceException("Value to field " + field + " must be 1 char; was=" + strVal);
            }
            field.setChar(instance, strVal.charAt(0));
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException
        {
            // poor man's Character.toString
            String charStr = String.valueOf(fromField.getChar(source));
            pstmt.setString(colIndex, charStr);
        }
    }

    /**
     * Wrapper Character: like the primitive setter, but an SQL NULL becomes a null field.
     */
    static class CharacterFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Character.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // wasNull is checked right after getString; only when the column is non-NULL is strVal
            // dereferenced below.
            String strVal = source.getString(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
                return;
            }
            // Same one-character rule as the primitive setter; a longer or empty string raises
            // PersistenceException.
            if(strVal.length() != 1) {
                throw new PersistenceException("Value to field " + field + " must be 1 char; was=" + strVal);
            }
            field.set(instance, new Character(strVal.charAt(0)));
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException
        {
            Character ch = (Character)fromField.get(source);
            if(ch == null) {
                pstmt.setNull(colIndex, Types.CHAR);
            } else {
                pstmt.setString(colIndex, ch.toString());
            }
        }
    }

    /**
     * Primitive byte: JDBC getByte yields 0 for SQL NULL, so NULL reads back as 0.
     */
    static class PrimByteFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Byte.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            byte byteVal = source.getByte(colIndex);
            field.setByte(instance, byteVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setByte(colIndex, fromField.getByte(source));
        }
    }

    /**
     * Wrapper Byte: uses wasNull after getByte to keep NULL distinct from 0.
     */
    static class ByteFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Byte.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            byte byteVal = source.getByte(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Byte(byteVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            // A null Byte is written as NULL and otherwise bound with setByte.
            Byte byteObj = (Byte)fromField.get(source);
            if(byteObj == null) {
                pstmt.setNull(colIndex, Types.INTEGER);
            } else {
                pstmt.setByte(colIndex, byteObj.byteValue());
            }
        }
    }

    /**
     * Primitive short; as with the other primitive setters, SQL NULL reads as 0.
     */
    static class PrimShortFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Short.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            short shortVal = source.getShort(colIndex);
            field.setShort(instance, shortVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setShort(colIndex, fromField.getShort(source));
        }
    }

    /**
     * Wrapper Short: NULL maps to a null field through wasNull, otherwise the value is boxed.
     */
    static class ShortFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Short.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            short shortVal = source.getShort(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Short(shortVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Short shortObj = (Short)fromField.get(source);
            if(shortObj == null) {
                pstmt.setNull(colIndex, Types.INTEGER);
            } else {
                pstmt.setShort(colIndex, shortObj.shortValue());
            }
        }
    }

    /**
     * Primitive int; a NULL column is read as 0 by getInt and cannot be told apart from a stored
     * 0.
     */
    static class PrimIntFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Integer.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            int intVal = source.getInt(colIndex);
            field.setInt(instance, intVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setInt(colIndex, fromField.getInt(source));
        }
    }

    /**
     * Wrapper Integer: wasNull after getInt separates NULL from 0 so the field can be null.
     */
    static class IntegerFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Integer.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            int intVal = source.getInt(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Integer(intVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Integer integerObj = (Integer)fromField.get(source);
            if(integerObj == null) {
                pstmt.setNull(colIndex, Types.INTEGER);
            } else {
                pstmt.setInt(colIndex, integerObj.intValue());
            }
        }
    }

    /**
     * Primitive long; SQL NULL reads as 0L.
     */
    static class PrimLongFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Long.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            long longVal = source.getLong(colIndex);
            field.setLong(instance, longVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setLong(colIndex, fromField.getLong(source));
        }
    }

    /**
     * Wrapper Long: a null field is written as a BIGINT NULL, and a NULL column reads back as
     * null.
     */
    static class LongFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Long.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            long longVal = source.getLong(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Long(longVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Long longObj = (Long)fromField.get(source);
            if(longObj == null) {
                pstmt.setNull(colIndex, Types.BIGINT);
            } else {
                pstmt.setLong(colIndex, longObj.longValue());
            }
        }
    }

    /**
     * Primitive float; SQL NULL reads as 0.0f.
     */
    static class PrimFloatFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Float.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            float floatVal = source.getFloat(colIndex);
            field.setFloat(instance, floatVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setFloat(colIndex, fromField.getFloat(source));
        }
    }

    /**
     * Wrapper Float: NULL in both directions is carried as a null field.
     */
    static class FloatFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Float.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            float floatVal = source.getFloat(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Float(floatVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Float floatObj = (Float)fromField.get(source);
            if(floatObj == null) {
                pstmt.setNull(colIndex, Types.FLOAT);
            } else {
                pstmt.setFloat(colIndex, floatObj.floatValue());
            }
        }
    }

    /**
     * Primitive double; SQL NULL reads as 0.0.
     */
    static class PrimDoubleFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Double.TYPE;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            double doubleVal = source.getDouble(colIndex);
            field.setDouble(instance, doubleVal);
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            pstmt.setDouble(colIndex, fromField.getDouble(source));
        }
    }

    /**
     * Wrapper Double: wasNull after getDouble keeps NULL distinct from 0.0.
     */
    static class DoubleFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Double.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            double doubleVal = source.getDouble(colIndex);
            if(source.wasNull()) {
                field.set(instance, null);
            } else {
                field.set(instance, new Double(doubleVal));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Double doubleObj = (Double)fromField.get(source);
            if(doubleObj == null) {
                pstmt.setNull(colIndex, Types.DOUBLE);
            } else {
                pstmt.setDouble(colIndex, doubleObj.doubleValue());
            }
        }
    }

    /**
     * Maps java.util.Date fields to TIMESTAMP columns by converting through the millisecond time
     * value.
     */
    static class DateFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return Date.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException
        {
            // getTimestamp returns null for SQL NULL, so no wasNull call is needed here.
            Timestamp timeStamp = source.getTimestamp(colIndex);
            if(timeStamp == null) {
                field.set(instance, null);
            } else {
                // A new Date is built from the timestamp's milliseconds, so the field holds a
                // plain Date and not a Timestamp; for example a timestamp with time 1500 gives a
                // Date with getTime() 1500.
                field.set(instance, new Date(timeStamp.getTime()));
            }
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException
        {
            Date dateObj = (Date)fromField.get(source);
            if(dateObj == null) {
                pstmt.setNull(colIndex, Types.TIMESTAMP);
            } else {
                // The millisecond value is copied into a new Timestamp, so later changes to the
                // field's Date do not affect the bound parameter.
                long time = dateObj.getTime();
                pstmt.setTimestamp(colIndex, new Timestamp(time));
            }
        }
    }

    /**
     * Strings are read with getObject and written with setString after a length check against the
     * schema's configured string length.
     */
    static class StringFieldSetter implements ByJavaFieldSetter
    {
        public Class forFieldType()
        {
            return String.class;
        }

        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // The driver's object is assigned directly, so the column must come back as a String
            // or null, otherwise Field.set throws IllegalArgumentException.
            field.set(instance, source.getObject(colIndex));
        }

        public void setStatement(PreparedStatement pstmt, int colIndex, Field fromField, Object source)
                throws IllegalAccessException, SQLException, IllegalArgumentException, PersistenceException
        {
            String strValue = (String)fromField.get(source);
            if(strValue == null) {
                pstmt.setNull(colIndex, Types.VARCHAR); // just use any type:)
                return;
            }

            // The limit comes from DatabaseSchemaHelper; with a limit of 255, a 300-character
            // value throws here and nothing is bound.
            int stringLimit = DatabaseSchemaHelper.getInstance().getUsedStringLength();
            if(stringLimit < strValue.length()) {
                throw new PersistenceException(
                    "String value '" + strValue + "' is longer that " + stringLimit + " and does not fit into the database column"
                );
            }

            pstmt.setString(colIndex, strValue);
        }

    }

    /**
     * Basic field setters, registered in an unmodifiable FieldSetterManager
     */
    public static final FieldSetterManager DEFAULT_FIELD_SETTER_MANAGER;
    /**
     * Stateless shared instances; they are not registered in the default manager, so callers use
     * them directly or register them on their own manager.
     */
    public static final BySqlFieldSetter BLOB_FIELD_SETTER = new BlobFieldSetter();
    /**
     * Also the target that BlobFieldSetter delegates to; it is assigned before the static block
     * below runs, since static initialisers run in source order.
     */
    public static final BySqlFieldSetter BINARY_FIELD_SETTER = new BinaryFieldSetter();

    static {
        // A private modifiable manager is filled first, because the unmodifiable wrapper rejects
        // register.
        FieldSetterManager modFsm = new FieldSetterManager();

        // basic setteds mapped from reflection types
        modFsm.register(new PrimBooleanFieldSetter());
        modFsm.register(new BooleanFieldSetter());

        modFsm.register(new PrimCharFieldSetter());
        modFsm.register(new CharacterFieldSetter());

        modFsm.register(new PrimByteFieldSetter());
        modFsm.register(new ByteFieldSetter());

        modFsm.register(new PrimShortFieldSetter());
        modFsm.register(new ShortFieldSetter());

        modFsm.register(new PrimIntFieldSetter());
        modFsm.register(new IntegerFieldSetter());

        modFsm.register(new PrimLongFieldSetter());
        modFsm.register(new LongFieldSetter());

        modFsm.register(new PrimFloatFieldSetter());
        modFsm.register(new FloatFieldSetter());

        modFsm.register(new PrimDoubleFieldSetter());
        modFsm.register(new DoubleFieldSetter());

        modFsm.register(new DateFieldSetter());
        modFsm.register(new StringFieldSetter());

        // The wrapper shares modFsm's maps, and modFsm is not reachable elsewhere, so the
        // registered setters can no longer change.
        DEFAULT_FIELD_SETTER_MANAGER = createUnmodifiableInstance(modFsm);
    }

    /**
     * This ObjectInputStream overrides resolveClass() method so that the classes, including
     * array classes, are resolved via the given class loader.
     */
    public static class ObjectInputStreamWithLoader extends ObjectInputStream
    {
        /**
         * Never null; the constructor rejects a null loader.
         */
        private ClassLoader loader;

        public ObjectInputStreamWithLoader(InputStream in, ClassLoader loader)
            throws IOException
        {
            // ObjectInputStream's constructor reads the stream header, so an IOException from a
            // bad header arises before the loader is checked.
            super(in);
            if(loader == null) {
                throw new NullPointerException("Param 'loader' is null");
            }
            this.loader = loader;
        }

        /**
         * Class names from the stream are resolved with the stored loader instead of the default
         * lookup; array names are handled separately because ClassLoader.loadClass does not
         * resolve array descriptors.
         */
        protected Class resolveClass(ObjectStreamClass classDesc) 
            throws IOException, ClassNotFoundException
        {
            String name = classDesc.getName();

            // A name without a leading '[' is an ordinary class name such as "com.example.Foo" and
            // goes straight to the loader.
            if(!name.startsWith("[")) {
                return loader.loadClass(name);
            } else {
                // it is array, use loader, but we must handle array
                int dimension = 0;
                // Counts leading '[' characters to get the number of array dimensions; for "[[I"
                // dimension becomes 2.
                while(name.charAt(dimension) == '[') {
                    dimension++;
                }
                final Class simpleType;
                // An 'L' after the brackets marks an object component type, written as "L<name>;".
                if(name.charAt(dimension) == 'L') {
                    // Strips the 'L' and the trailing ';'; for "[[Ljava.lang.String;" dimension is
                    // 2 and the substring from 3 to length-1 is "java.lang.String".
                    String simpleTypeName = name.substring(dimension+1, name.length() - 1);
                    simpleType = loader.loadClass(simpleTypeName);
                } else {
                    // One-letter codes for primitive component types; any other letter is rejected
                    // with IllegalArgumentException.
                    switch(name.charAt(dimension)) {
                    case 'Z': 
                        simpleType = Boolean.TYPE;
                        break;
                    case 'B':
                        simpleType = Byte.TYPE;
                        break;
                    case 'S':
                        simpleType = Short.TYPE;
                        break;
                    case 'I':
                        simpleType = Integer.TYPE;
                        break;
                    case 'J':
                        simpleType = Long.TYPE;
                        break;
                    case 'F':
                        simpleType = Float.TYPE;
                        break;
                    case 'D':
                        simpleType = Double.TYPE;
                        break;
                    case 'C':
                        simpleType = Character.TYPE;
                        break;
                    default:
                        throw new IllegalArgumentException(classDesc + " is invalid");
                    }
                }
                // Every dimension has size 0, so the array built below is empty and serves only to
                // obtain its class.
                int[] sizeTemplate = new int[dimension];
                for(int i = 0; i < dimension; i++) {
                    sizeTemplate[i] = 0;
                }
                // Creating an empty array of the component type yields the array class; for "[[I"
                // this is int[][].class, and for "[[Ljava.lang.String;" the String class comes
                // from the loader.
                return Array.newInstance(simpleType, sizeTemplate).getClass();
            }
        }
    }

    /**
     * A BINARY setter whose reads resolve classes through a given ClassLoader; writing is
     * inherited unchanged.
     */
    public static class BinaryFieldSetterWithLoader extends BinaryFieldSetter
    {
        private ClassLoader loader;

        /**
         * The null check runs at construction, so a missing loader fails early rather than on the
         * first read.
         */
        public BinaryFieldSetterWithLoader(ClassLoader loader)
        {
            if(loader == null) {
                throw new NullPointerException("loader parameter must not be null");
            }
            this.loader = loader;
        }

        /**
         * Same flow as the inherited setField, differing only in the stream that is created.
         */
        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // normal processing
            try {
                InputStream is = null;
                try {
                    is = source.getBinaryStream(colIndex);
                    // classes are resolved through the given loader
                    Object value = null;
                    if(is != null) {
                        // ObjectInputStreamWithLoader makes every class in the serialized value,
                        // including array component types, load through the stored loader.
                        ObjectInputStream ois = new ObjectInputStreamWithLoader(is, loader);
                        value = ois.readObject();
                    }
                    field.set(instance, value);
                } finally {
                    if(is != null) {
                        is.close();
                    }
                }
            } catch(ClassNotFoundException cnfe) {
                throw new PersistenceException("Class to be deserialized from BINARY not found: " + cnfe.getMessage(), cnfe);
            } catch(IOException ioe) {
                throw new PersistenceException("Error reading BINARY column '" + field.getName() + "': " + ioe.getMessage(), ioe);
            }
        }
    }

    /**
     * A BLOB setter that reads through a loader-aware BINARY setter, while writes still go through
     * the inherited delegation to BINARY_FIELD_SETTER.
     */
    public static class BlobFieldSetterWithLoader extends BlobFieldSetter
    {
        /**
         * Created once in the constructor and reused for every read.
         */
        private BinaryFieldSetterWithLoader realSetter;

        public BlobFieldSetterWithLoader(ClassLoader loader)
        {
            realSetter = new BinaryFieldSetterWithLoader(loader);
        }

        /**
         * Only reading is overridden, because class resolution matters only when deserializing.
         */
        public void setField(Field field, Object instance, ResultSet source, int colIndex, int sqlType)
                throws SQLException, IllegalAccessException, PersistenceException
        {
            // normal binary
            realSetter.setField(field, instance, source, colIndex, sqlType);
        }
    }

}
