package com.ixretia.database.hsql;

import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.config.ConfigHelper;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connections to an HSQL database: a server database ("hsql://host/db") or a file database,
 * whose relative name is taken from the server home (the parent of the configuration folder),
 * as the runtime's database layer does.
 */
public class Driver {

    private static final String JDBC_DRIVER = "org.hsqldb.jdbc.JDBCDriver";

    /** the database: a file path, or "hsql://..." for a server */
    protected String dbName;
    protected String userName;
    protected String userPassword;

    /**
     * Prepares the driver for a database.
     * @param hostname not used by HSQL (the host is part of a server name)
     * @param port not used by HSQL
     * @param dbName the database name from the configuration
     */
    public void init(String hostname, int port, String dbName, String userName, String userPassword)
        throws DatabaseCoreException {
        if (dbName == null) {
            throw new DatabaseCoreException("No dbName in the database configuration");
        }
        try {
            Class.forName(JDBC_DRIVER);
        } catch (ClassNotFoundException e) {
            throw new DatabaseCoreException("JDBC driver " + JDBC_DRIVER + " not found", e);
        }
        if (dbName.startsWith("hsql://")) {
            this.dbName = dbName;
        } else {
            File file = new File(dbName);
            if (!file.isAbsolute() && ConfigHelper.getConfigDir() != null) {
                file = new File(new File(ConfigHelper.getConfigDir()).getAbsoluteFile().getParentFile(), dbName);
            }
            this.dbName = file.getAbsolutePath();
        }
        this.userName = userName == null ? "" : userName;
        this.userPassword = userPassword == null ? "" : userPassword;
    }

    /**
     * Opens a connection to the database.
     */
    public Connection getConnection() throws SQLException {
        String url = dbName.startsWith("hsql://") ? "jdbc:hsqldb:" + dbName : "jdbc:hsqldb:file:" + dbName;
        return DriverManager.getConnection(url, userName, userPassword);
    }
}
