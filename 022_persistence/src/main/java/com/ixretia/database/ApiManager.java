package com.ixretia.database;

import com.ixretia.database.config.ConfigHelper;
import com.ixretia.database.config.ConfigurationException;
import com.ixretia.database.config.DatabaseConfig;

/**
 * Entry to the database layer: the {@link Database} made from the "database" configuration that
 * {@link ConfigHelper} loaded. A new manager is made when the configuration is loaded again.
 */
public class ApiManager {

    private static ApiManager instance;
    private static boolean used = false;

    private DatabaseConfig config;
    private Database database;

    private ApiManager(DatabaseConfig config) throws DatabaseCoreException {
        this.config = config;
        if (config.getDatabase() == null) {
            throw new DatabaseCoreException("No <database> in the database configuration");
        }
        this.database = new Database(config.getDatabase());
    }

    public static synchronized ApiManager getApiManager() throws DatabaseCoreException {
        DatabaseConfig config;
        try {
            config = ConfigHelper.getDatabaseConfig();
        } catch (ConfigurationException e) {
            throw new DatabaseCoreException("Database configuration is not loaded", e);
        }
        if (instance == null || instance.config != config || instance.database.isShutdown()) {
            instance = new ApiManager(config);
        }
        used = true;
        return instance;
    }

    /**
     * Whether a manager was handed out since the configuration was loaded.
     */
    public static synchronized boolean anyApiManagerUsed() {
        if (!used || instance == null) {
            return false;
        }
        try {
            return instance.config == ConfigHelper.getDatabaseConfig();
        } catch (ConfigurationException e) {
            return false;
        }
    }

    public Database getDatabase() throws DatabaseCoreException {
        return database;
    }

    public DatabaseConfig getDatabaseConfigHelper() {
        return config;
    }
}
