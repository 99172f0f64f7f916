/*
 * Supplies the PostgreSQL dialect for the schema helper: it checks whether a table exists by
 * querying the pg_tables catalog, names the column types used for booleans, bytes, floats, doubles
 * and any other unmapped type, and registers Identity as an auto-incrementing 64-bit column.
 */
package com.ixretia.persistence.postgresql;

import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.persistence.DatabaseSchemaHelper;
import com.ixretia.persistence.FieldSetterManager;
import com.ixretia.persistence.tablemodel.Identity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class PostgresqlSchemaHelper extends DatabaseSchemaHelper {

    private static final String DOUBLE_PRECISION = "DOUBLE PRECISION";

    /**
     * Compares names through lower() on both sides, so a table created as MyTable is found when
     * asked for mytable; the result is true only if the catalog returns a row.
     */
    protected boolean existsTableInDb(String tableName, ConnectionMonitor cm) throws DatabaseCoreException, SQLException {

        if (tableName == null || tableName.length() == 0)
            throw new NullPointerException("'tableName' is null or empty");

        Statement stmt = null;
        try {
            stmt = cm.createStatement();
            // check table exists case insensitive
            ResultSet rs = stmt.executeQuery(
                    "SELECT 1 FROM pg_tables WHERE lower(tablename)=lower("+quote(tableName, false)+")");
            return rs.next();
        } finally {
            if (stmt != null)
                cm.close(stmt);
        }
    }

    protected String getSqlForBoolean() {
        return "BOOLEAN";
    }

    /**
     * PostgreSQL has no one-byte integer type, so bytes use the two-byte SMALLINT.
     */
    protected String getSqlForByte() {
        return "SMALLINT";
    }

    protected String getSqlForFloat() {
        return DOUBLE_PRECISION;
    }

    protected String getSqlForDouble() {
        return DOUBLE_PRECISION;
    }

    protected String getSqlForOtherTypes() {
        return "BYTEA";
    }

    protected FieldSetterManager.FieldSetter getDefaultSetter() {
        return FieldSetterManager.BINARY_FIELD_SETTER;
    }

    protected void registerNonPrimitiveTypes() {
        registerTypeMapping(Identity.class, "serial8 NOT NULL");
    }
}
