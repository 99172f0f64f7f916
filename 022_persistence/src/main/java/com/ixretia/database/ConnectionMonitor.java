package com.ixretia.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A JDBC connection lent by the {@link Database}. Statements are created and closed through it;
 * the connection itself goes back to the pool when its transaction ends (or, for a connection
 * outside any transaction, through {@link Database#releaseNoTxConnection}).
 */
public class ConnectionMonitor {

    private Connection connection;

    ConnectionMonitor(Connection connection) {
        this.connection = connection;
    }

    /**
     * The pooled JDBC connection behind this monitor.
     */
    Connection getConnection() {
        return connection;
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException, DatabaseCoreException {
        checkOpen();
        return connection.prepareStatement(sql);
    }

    public Statement createStatement() throws SQLException, DatabaseCoreException {
        checkOpen();
        return connection.createStatement();
    }

    public DatabaseMetaData getMetaData() throws SQLException, DatabaseCoreException {
        checkOpen();
        return connection.getMetaData();
    }

    /**
     * Closes a statement created through this monitor.
     */
    public void close(Statement statement) throws SQLException, DatabaseCoreException {
        statement.close();
    }

    /**
     * Once the monitor is handed back to the pool, its connection is no longer the caller's.
     */
    void invalidate() {
        connection = null;
    }

    private void checkOpen() throws DatabaseCoreException {
        if (connection == null) {
            throw new DatabaseCoreException("Connection was already released");
        }
    }
}
