/*
 * Turns rows of a JDBC ResultSet into new objects of a given class, matching each column to a
 * public field by name, ignoring case. prepareUnpack runs once per result set: it checks that
 * every column has a field, then records each column's field, SQL type and field setter in
 * UnpackData. unpack then runs once per row, reusing that data to fill a fresh instance.
 * PersistenceManager's iterators call prepareUnpack in their constructor and unpack on each
 * next().
 */
package com.ixretia.persistence;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

class SqlToJavaMapper {

    private SqlToJavaMapper() {
    }

    /**
     * Parallel arrays of length columnCount, where slot i describes JDBC column i+1; only
     * prepareUnpack fills them.
     */
    public static class UnpackData {
        private Class theClass;
        private int columnCount;
        private int[] sqlColumnTypes;
        private Field[] fields;
        private FieldSetterManager.FieldSetter[] columnSetters;
        
        public String toString() {
            return "UnpackData theClass=" + theClass + ", columnCount=" + columnCount + ", fields=" + Arrays.asList(fields) + ", columnSetter=" + Arrays.asList(columnSetters);
        }
    }

    public static UnpackData prepareUnpack(ResultSet result, Class clazz, ClassLoader loader) throws PersistenceException {

        try {
            if (result == null || clazz == null) {
                throw new NullPointerException("Some param is null");
            }
            ResultSetMetaData metaData = result.getMetaData();
            // Runs before anything is built, so a column with no matching public field fails here
            // with PersistenceException, and theField below is never null.
            check(metaData, clazz);
            UnpackData unpackData = new UnpackData();
            unpackData.theClass = clazz;
            int colCount = unpackData.columnCount = metaData.getColumnCount();
            unpackData.sqlColumnTypes = new int[colCount];
            unpackData.fields = new Field[colCount];
            unpackData.columnSetters = new FieldSetterManager.FieldSetter[colCount];
            Map classFields = getFieldMap(clazz);
            DatabaseSchemaHelper dbSchmHlp = DatabaseSchemaHelper.getInstance();
            for (int i = 1; i <= colCount; i++) {
                // The case-insensitive map lets a column reported as ORDERID find a field named
                // orderId.
                Field theField = (Field) classFields.get(metaData.getColumnName(i));
                int theSqlType = metaData.getColumnType(i);
                // The setter is chosen by field type and SQL type together; when none is
                // registered, the default setter is used, taken from the class loader when one is
                // given.
                FieldSetterManager.FieldSetter theSetter = dbSchmHlp.findSetter(theField.getType(), new Integer(theSqlType));
                if (theSetter == null) {
                    if (loader == null) {
                      theSetter = dbSchmHlp.getDefaultSetter();
                    } else {
                      theSetter = dbSchmHlp.getDefaultSetter(loader);
                    }
                }

                int index = i - 1; 
                unpackData.sqlColumnTypes[index] = theSqlType;
                unpackData.fields[index] = theField;
                unpackData.columnSetters[index] = theSetter;
                
            }
            return unpackData;
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

    public static Object unpack(ResultSet result, UnpackData unpackData) throws PersistenceException {

        try {
            // Each row gets a new object made by the class's no-argument constructor; an abstract
            // class or a missing or inaccessible constructor ends in PersistenceException.
            Object newInstance = unpackData.theClass.newInstance();
            for (int i = 0; i < unpackData.columnCount; i++) {
                FieldSetterManager.FieldSetter theSetter = unpackData.columnSetters[i];
                Field theField = unpackData.fields[i];
                int theSqlType = unpackData.sqlColumnTypes[i];
                try {
                    // JDBC columns are numbered from 1, hence i + 1 against the 0-based arrays.
                    theSetter.setField(theField, newInstance, result, i + 1, theSqlType);
                } catch (IllegalAccessException iae) {
                    throw new PersistenceException("IllegalAccess to " + theField, iae);
                } catch (IllegalArgumentException iae) {
                    throw new PersistenceException("IllegalArgument when setting " + theField, iae);
                }
            }

            return newInstance;

        } catch (InstantiationException e) {
            throw new PersistenceException("Cannot create an instance of " + unpackData.theClass, e);
        } catch (IllegalAccessException e) {
            throw new PersistenceException("Illegal access: " + e.getMessage(), e);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

    private static Map getFieldMap(Class clazz) {
        // If two public fields differ only in case, the one put last replaces the earlier entry.
        Map fields = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        // getFields returns only public fields, inherited ones included, so non-public fields can
        // never receive column data.
        Field[] fieldsArray = clazz.getFields();
        for (int i = 0; i < fieldsArray.length; i++) {
            Field cf = fieldsArray[i];
            fields.put(cf.getName(), cf);
        }
        return fields;
    }

    private static void check(ResultSetMetaData resMetaData, Class clazz) throws SQLException, PersistenceException {
        Map fields = getFieldMap(clazz);
        int colCount = resMetaData.getColumnCount();
        for (int i = 1; i <= colCount; i++) {
            String name = resMetaData.getColumnName(i);
            Field field = (Field) fields.get(name);
            if (field == null) {
                throw new PersistenceException("Field '" + name + "' not in class");
            }
        }
    }

}
