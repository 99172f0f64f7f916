/*
 * Represents a literal value used in query conditions, in two forms: an inline SQL literal from
 * toSqlString, and a value bound to a prepared statement parameter whose placeholder
 * getPrepStmtString gives as "?". The static valueOf factories pick the subclass by Java type:
 * byte, short, int and long widen into one long-backed constant, float and double into one
 * double-backed constant, and booleans reuse two shared instances. Every boxed overload maps null
 * to NULL_CONSTANT, whose operations all throw. isCompatible lets callers check a constant against
 * the Java type of the field it is compared with.
 */
package com.ixretia.persistence.query;

import com.garnetor.debug.Category;
import com.ixretia.database.ApiManager;
import com.ixretia.database.DatabaseCoreException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class Constant {

    String getPrepStmtString() {
        return "?";
    }

    /**
     * Quotes through the current database's quoter; if that cannot be obtained, the error is
     * logged and the raw text is returned unquoted, so the result may then not be a valid SQL
     * literal.
     */
    static String quote(String str) {
        try {
            return ApiManager.getApiManager().getDatabase().getQuoter().
                    quote(str, true);
        } catch (DatabaseCoreException dbCoreE) {
            log.error("Cannot get DB Quoter", dbCoreE);
            return str; // fallback
        }
    }

    abstract String toSqlString();

    public String toString() {
        return "Constant="+toSqlString();
    }

    abstract boolean isCompatible(Class withClass);

    public abstract void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException;

    private static Category log =
            Category.getCategory("com.ixretia.persistence.query.Constant");


    /**
     * Shared sentinel for a null argument; since toSqlString, isCompatible and setPrepStmtParam
     * all throw UnsupportedOperationException, callers must detect it by identity before rendering
     * or binding.
     */
    static final Constant NULL_CONSTANT = new NullConstant();

    private static class NullConstant extends Constant {
        String toSqlString() {
            throw new UnsupportedOperationException(
                    "Null constant does not support this"
            );
        }

        boolean isCompatible(Class withClass) {
            throw new UnsupportedOperationException(
                    "Null constant does not support this"
            );
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            throw new UnsupportedOperationException(
                    "Null constant does not support this"
            );
        }
    }


    private static class StringConstant extends Constant {
        private String value;

        StringConstant(String value) {
            this.value = value;
        }

        public String toSqlString() {
            return quote(value);
        }

        boolean isCompatible(Class withClass) {
            return withClass == String.class;
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            pstmt.setString(paramIndex, value);
        }

    }

    /**
     * Strings are quoted at render time through quote, but bound unchanged with setString when a
     * prepared statement is used.
     */
    public static Constant valueOf(String string) {
        if (string == null) return NULL_CONSTANT;
        return new StringConstant(string);
    }


    private static class DateConstant extends Constant {
        private Date value;

        DateConstant(Date value) {
            this.value = value;
        }

        /**
         * SimpleDateFormat keeps mutable state and is not thread-safe, so this one shared instance
         * is only used inside a lock on itself.
         */
        private static DateFormat formatter =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        /**
         * Formats in the JVM's default time zone and to whole seconds, whereas the bound Timestamp
         * keeps milliseconds: a time of 12:30:45.678 renders as '...12:30:45' but binds as
         * 12:30:45.678.
         */
        String toSqlString() {

            // YYYY-MM-DD HH:MM:SS
            synchronized (formatter) {
                return "'"+formatter.format(value)+"'";
            }
        }

        boolean isCompatible(Class withClass) {
            return withClass == Date.class;
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            long time = value.getTime();
            pstmt.setTimestamp(paramIndex, new Timestamp(time));
        }
    }

    public static Constant valueOf(Date date) {
        if (date == null) return NULL_CONSTANT;
        return new DateConstant(date);
    }


    private static class CharConstant extends Constant {
        private char value;

        CharConstant(char value) {
            this.value = value;
        }

        /**
         * A lone single quote is delegated to the database quoter, because wrapping it as '''
         * would end the literal early; every other character is put between single quotes as is.
         */
        String toSqlString() {
            if (value == '\'') return quote("'");

            return "'" + value + "'";
        }

        boolean isCompatible(Class withClass) {
            return withClass == char.class
                    || withClass == Character.class;
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            pstmt.setString(paramIndex, String.valueOf(value));
        }

    }

    /**
     * Primitive chars cannot be null, so this overload always creates a CharConstant; the
     * Character overload handles null first.
     */
    public static Constant valueOf(char charVal) {
        return new CharConstant(charVal);
    }

    public static Constant valueOf(Character charObj) {
        if (charObj == null) return NULL_CONSTANT;
        return valueOf(charObj.charValue());
    }


    private static class BoolConstant extends Constant {
        private boolean value;

        BoolConstant(boolean value) {
            this.value = value;
        }

        // Booleans are rendered as integer literals
        String toSqlString() {
            return (value) ? "1" : "0";
        }

        boolean isCompatible(Class withClass) {
            return withClass == boolean.class
                    || withClass == Boolean.class;
        }

        /**
         * The inline form is 1 or 0, but the bound form goes through setBoolean, so the driver
         * decides how the parameter is typed.
         */
        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            pstmt.setBoolean(paramIndex, value);
        }

    }

    /**
     * Shared immutable instances, so valueOf(boolean) never allocates.
     */
    private static BoolConstant TRUE = new BoolConstant(true);
    private static BoolConstant FALSE = new BoolConstant(false);

    public static Constant valueOf(boolean boolVal) {
        return boolVal ? TRUE : FALSE;
    }

    public static Constant valueOf(Boolean boolObj) {
        if (boolObj == null) return NULL_CONSTANT;
        return valueOf(boolObj.booleanValue());
    }


    private static class LongConstant extends Constant {

        private long value;

        public LongConstant(long value) {
            this.value = value;
        }

        public String toSqlString() {
            return String.valueOf(value);
        }

        /**
         * Accepts every integral Java type because byte, short and int all widen into long without
         * loss, which is how their valueOf overloads build this constant.
         */
        public boolean isCompatible(Class withClass) {
            return withClass == long.class   || withClass == Long.class
                    || withClass == int.class   || withClass == Integer.class
                    || withClass == short.class || withClass == Short.class
                    || withClass == byte.class  || withClass == Byte.class;
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            pstmt.setLong(paramIndex, value);
        }
    }

    /**
     * Example: valueOf((byte) -5) and valueOf(-5L) both yield a LongConstant that renders as -5
     * and binds with setLong.
     */
    public static Constant valueOf(byte byteVal) {
        return new LongConstant(byteVal);
    }

    public static Constant valueOf(Byte byteObj) {
        if (byteObj == null) return NULL_CONSTANT;
        return valueOf(byteObj.byteValue());
    }

    public static Constant valueOf(short shortVal) {
        return new LongConstant(shortVal);
    }

    public static Constant valueOf(Short shortObj) {
        if (shortObj == null) return NULL_CONSTANT;
        return valueOf(shortObj.shortValue());
    }

    public static Constant valueOf(int intVal) {
        return new LongConstant(intVal);
    }

    public static Constant valueOf(Integer intObj) {
        if (intObj == null) return NULL_CONSTANT;
        return valueOf(intObj.intValue());
    }

    public static Constant valueOf(long longVal) {
        return new LongConstant(longVal);
    }

    public static Constant valueOf(Long longObj) {
        if (longObj == null) return NULL_CONSTANT;
        return valueOf(longObj.longValue());
    }


    private static class DoubleConstant extends Constant {

        private double value;

        public DoubleConstant(double value) {
            this.value = value;
        }

        /**
         * Float inputs were widened to double, so valueOf(0.1f) renders as 0.10000000149011612
         * rather than 0.1.
         */
        public String toSqlString() {
            return String.valueOf(value);
        }

        public boolean isCompatible(Class withClass) {
            return withClass == float.class || withClass == Float.class
                    || withClass == double.class || withClass == Double.class;
        }

        public void setPrepStmtParam(PreparedStatement pstmt, int paramIndex) throws SQLException {
            pstmt.setDouble(paramIndex, value);
        }

    }

    public static Constant valueOf(float floatVal) {
        return new DoubleConstant(floatVal);
    }

    public static Constant valueOf(Float floatObj) {
        if (floatObj == null) return NULL_CONSTANT;
        return valueOf(floatObj.floatValue());
    }

    public static Constant valueOf(double doubleVal) {
        return new DoubleConstant(doubleVal);
    }

    public static Constant valueOf(Double doubleObj) {
        if (doubleObj == null) return NULL_CONSTANT;
        return valueOf(doubleObj.doubleValue());
    }

}
