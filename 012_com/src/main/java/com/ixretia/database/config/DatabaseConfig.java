package com.ixretia.database.config;

/**
 * The database configuration (conf/database.xml): &lt;dbConfig name="database"&gt; holding a
 * &lt;database&gt; with its &lt;driverProperty&gt; and &lt;connectionPool&gt;.
 */
public interface DatabaseConfig {

    Database getDatabase();

    /**
     * One database.
     */
    public interface Database {

        DriverProperty getDriverProperty();

        ConnectionPool getConnectionPool();
    }

    /**
     * Pool of connections to the database.
     */
    public interface ConnectionPool {

        /**
         * Most connections open at a time.
         */
        int getMaxPoolSize();
    }
}
