package com.ixretia.database.config;

/**
 * The &lt;driverProperty&gt; of the database configuration: database type ("hsql", "oracle",
 * "mssql", "db2", "mysql", "postgresql", "sybase") and where to connect.
 */
public interface DriverProperty {

    String getType();

    String getHostname();

    int getPort();

    /**
     * Database name; for "hsql" either "hsql://host:port/name" (a server) or a file path, relative
     * to the server home.
     */
    String getDbName();

    String getUserName();

    String getUserPassword();
}
