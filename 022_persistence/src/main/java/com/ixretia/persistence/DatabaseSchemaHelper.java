package com.ixretia.persistence;

import com.garnetor.debug.Category;
import com.ixretia.database.ApiManager;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.config.DriverProperty;
import com.ixretia.persistence.db2.Db2SchemaHelper;
import com.ixretia.persistence.hsql.HsqlSchemaHelper;
import com.ixretia.persistence.mssql.MssqlSchemaHelper;
import com.ixretia.persistence.mysql.MySqlSchemaHelper;
import com.ixretia.persistence.oracle.OracleSchemaHelper;
import com.ixretia.persistence.postgresql.PostgresqlSchemaHelper;
import com.ixretia.persistence.sybase.SybaseSchemaHelper;
import com.ixretia.persistence.tablemodel.Column;
import com.ixretia.persistence.tablemodel.Table;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What differs between databases: the SQL type of each Java field type, the DDL that creates and
 * drops a table, how a table is looked up, the locking a check select may use and how values of
 * unmapped types are stored. The instance is chosen by the type of the configured database
 * ("hsql", "oracle", "mssql", "db2", "mysql", "postgresql", "sybase"); subclasses override what
 * their database does differently.
 */
public class DatabaseSchemaHelper {

    private static Category log = Category.getCategory("com.ixretia.persistence.DatabaseSchemaHelper");

    private static DatabaseSchemaHelper instance;
    private static String instanceType;

    private static final String[] TABLE_TYPES = new String[] {"TABLE"};

    /** Java type -> SQL type text. */
    private Map typeMapping = new HashMap();

    protected DatabaseSchemaHelper() {
        registerPrimitiveTypes();
        registerNonPrimitiveTypes();
    }

    /**
     * The helper of the configured database type; the generic helper when no database is
     * configured.
     */
    public static synchronized DatabaseSchemaHelper getInstance() {
        String type = null;
        try {
            DriverProperty drv = ApiManager.getApiManager().getDatabaseConfigHelper().getDatabase().getDriverProperty();
            type = drv.getType();
        } catch (DatabaseCoreException e) {
            log.debug("No database configured, using the generic schema helper", e);
        }
        if (instance == null || (type == null ? instanceType != null : !type.equals(instanceType))) {
            instance = createHelper(type);
            instanceType = type;
        }
        return instance;
    }

    private static DatabaseSchemaHelper createHelper(String type) {
        if ("hsql".equals(type)) {
            return new HsqlSchemaHelper();
        } else if ("oracle".equals(type)) {
            return new OracleSchemaHelper();
        } else if ("mssql".equals(type)) {
            return new MssqlSchemaHelper();
        } else if ("db2".equals(type)) {
            return new Db2SchemaHelper();
        } else if ("mysql".equals(type)) {
            return new MySqlSchemaHelper();
        } else if ("postgresql".equals(type)) {
            return new PostgresqlSchemaHelper();
        } else if ("sybase".equals(type)) {
            return new SybaseSchemaHelper();
        }
        return new DatabaseSchemaHelper();
    }

    //--- type mapping ---

    private void registerPrimitiveTypes() {
        registerTypeMapping(Boolean.TYPE, getSqlForBoolean());
        registerTypeMapping(Boolean.class, getSqlForBoolean());
        registerTypeMapping(Character.TYPE, "CHAR(1)");
        registerTypeMapping(Character.class, "CHAR(1)");
        registerTypeMapping(Byte.TYPE, getSqlForByte());
        registerTypeMapping(Byte.class, getSqlForByte());
        registerTypeMapping(Short.TYPE, "SMALLINT");
        registerTypeMapping(Short.class, "SMALLINT");
        registerTypeMapping(Integer.TYPE, "INTEGER");
        registerTypeMapping(Integer.class, "INTEGER");
        registerTypeMapping(Long.TYPE, getSqlForLong());
        registerTypeMapping(Long.class, getSqlForLong());
        registerTypeMapping(Float.TYPE, getSqlForFloat());
        registerTypeMapping(Float.class, getSqlForFloat());
        registerTypeMapping(Double.TYPE, getSqlForDouble());
        registerTypeMapping(Double.class, getSqlForDouble());
        registerTypeMapping(String.class, "VARCHAR(" + getUsedStringLength() + ")");
    }

    /**
     * Types beyond the primitives, their wrappers and String.
     */
    protected void registerNonPrimitiveTypes() {
        registerTypeMapping(Date.class, "TIMESTAMP");
    }

    protected void registerTypeMapping(Class javaType, String sqlType) {
        typeMapping.put(javaType, sqlType);
    }

    /**
     * SQL type of a column holding the Java type; unmapped types are stored serialized.
     */
    protected String getSqlType(Class javaType) {
        String sql = (String) typeMapping.get(javaType);
        return sql != null ? sql : getSqlForOtherTypes();
    }

    protected String getSqlForBoolean() {
        return "BIT";
    }

    protected String getSqlForByte() {
        return "TINYINT";
    }

    protected String getSqlForLong() {
        return "BIGINT";
    }

    protected String getSqlForFloat() {
        return "REAL";
    }

    protected String getSqlForDouble() {
        return "DOUBLE";
    }

    protected String getSqlForOtherTypes() {
        return "BLOB";
    }

    /**
     * Length of String columns; longer values are refused.
     */
    protected int getUsedStringLength() {
        return 1024;
    }

    //--- field setters ---

    /**
     * The setter for a Java type and, when known, an SQL column type; null when none is registered.
     */
    public FieldSetterManager.FieldSetter findSetter(Class javaType, Integer sqlType) {
        return FieldSetterManager.DEFAULT_FIELD_SETTER_MANAGER.findSetter(javaType, sqlType);
    }

    /**
     * Setter for values of unmapped types (stored serialized).
     */
    protected FieldSetterManager.FieldSetter getDefaultSetter() {
        return FieldSetterManager.BLOB_FIELD_SETTER;
    }

    /**
     * Setter for values of unmapped types whose classes are read through the loader.
     */
    protected FieldSetterManager.FieldSetter getDefaultSetter(ClassLoader loader) {
        return new FieldSetterManager.BlobFieldSetterWithLoader(loader);
    }

    //--- locking ---

    protected boolean supportsSelectForUpdate() {
        return true;
    }

    protected boolean supportMsSqlHintForUpdate() {
        return false;
    }

    //--- table lookup ---

    /**
     * Whether the table exists, looked up through the connection's metadata.
     */
    protected boolean existsTableInDb(String tableName, ConnectionMonitor cm) throws DatabaseCoreException, SQLException {
        if (tableName == null || tableName.length() == 0) {
            throw new NullPointerException("'tableName' is null or empty");
        }
        DatabaseMetaData metaData = cm.getMetaData();
        String name = processSearchTableName(escapeTableName(tableName, metaData.getSearchStringEscape()));
        ResultSet rs = metaData.getTables(null, null, name, TABLE_TYPES);
        try {
            return rs.next();
        } finally {
            rs.close();
        }
    }

    /**
     * The name as the database stores it (some keep unquoted names in upper case).
     */
    protected String processSearchTableName(String originalName) {
        return originalName;
    }

    /**
     * Escapes the pattern characters '_' and '%' of a name passed as a metadata search pattern.
     */
    protected String escapeTableName(String tableName, String escape) {
        if (escape == null || escape.length() == 0) {
            return tableName;
        }
        StringBuffer sb = new StringBuffer(tableName.length() + 4);
        for (int i = 0; i < tableName.length(); i++) {
            char c = tableName.charAt(i);
            if (c == '_' || c == '%') {
                sb.append(escape);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /**
     * The string as an SQL literal of the configured database.
     */
    protected String quote(String value, boolean escapeAll) throws DatabaseCoreException {
        return ApiManager.getApiManager().getDatabase().getQuoter().quote(value, escapeAll);
    }

    //--- DDL ---

    protected String[] createCreateTableCommands(Table table) {
        return new String[] {createCreateTableCommand(table)};
    }

    protected String[] createDropTableCommands(Table table) {
        return new String[] {createDropTableCommand(table.getName())};
    }

    /**
     * "CREATE TABLE name (col type, ..., constraints) options".
     */
    protected String createCreateTableCommand(Table table) {
        StringBuffer sb = new StringBuffer();
        sb.append(getCreateTableStr()).append(' ').append(table.getName()).append(" (");
        boolean composed = table.hasComposedPrimaryKey();
        List columns = table.columns();
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(createColumnExpression((Column) columns.get(i), composed));
        }
        sb.append(getConstraintInsertions(table));
        sb.append(')');
        String after = getInsertAfterCreateTable();
        if (after != null && after.length() > 0) {
            sb.append(' ').append(after);
        }
        return sb.toString();
    }

    protected String createDropTableCommand(String tableName) {
        return "DROP TABLE " + tableName;
    }

    protected String getCreateTableStr() {
        return "CREATE TABLE";
    }

    /**
     * Text after the closing parenthesis of CREATE TABLE, or null.
     */
    protected String getInsertAfterCreateTable() {
        return null;
    }

    /**
     * "name type", with PRIMARY KEY for a single key column (NOT NULL for a part of a composed
     * key) and the foreign key reference.
     */
    protected String createColumnExpression(Column column, boolean hasComposedPK) {
        StringBuffer sb = new StringBuffer();
        sb.append(column.getName()).append(' ').append(getSqlType(column.getJavaType()));
        if (column.isPrimaryKey()) {
            sb.append(hasComposedPK ? " NOT NULL" : " PRIMARY KEY");
        }
        if (column.isForeignKey()) {
            String fk = createForeingKeyConstaint(column);
            if (fk != null) {
                sb.append(fk);
            }
        }
        return sb.toString();
    }

    /**
     * The reference clause of a foreign key column, or null when the database takes it as a table
     * constraint instead.
     */
    protected String createForeingKeyConstaint(Column column) {
        return " REFERENCES " + column.foreingKeyReferences();
    }

    /**
     * Table constraints after the columns, each starting with ", ": the composed primary key.
     */
    protected String getConstraintInsertions(Table table) {
        if (!table.hasComposedPrimaryKey()) {
            return "";
        }
        StringBuffer sb = new StringBuffer(", PRIMARY KEY (");
        boolean first = true;
        for (Iterator i = table.getPrimaryKey().iterator(); i.hasNext(); ) {
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append(((Column) i.next()).getName());
        }
        sb.append(')');
        return sb.toString();
    }
}
