package com.ixretia.database.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.config.IConfigurator;
import org.garnetor.wasp.Context;

/**
 * Loads the database configuration file into the running configurator and gives access to its
 * entries. Each top element with a name ("&lt;dbConfig name='database'&gt;") is reachable by that
 * name.
 */
public class ConfigHelper {

    /** Element name of the database configuration entries. */
    private static final String CONFIG_TYPE = "dbConfig";

    /** Name of the entry the database layer uses. */
    private static final String DATABASE = "database";

    private static String configDir;
    private static String configFile;
    private static DatabaseConfig databaseConfig;

    private ConfigHelper() {
    }

    /**
     * Reads dir/file into the configurator.
     */
    public static synchronized void init(String dir, String file) throws ConfigurationException {
        File f = new File(dir, file);
        if (!f.isFile()) {
            throw new ConfigurationException("Database configuration " + f + " not found");
        }
        IConfigurator configurator = (IConfigurator) Context.getInstance("org.garnetor.config.IConfigurator");
        if (configurator == null) {
            throw new ConfigurationException("No configurator is running");
        }
        InputStream in = null;
        try {
            in = new FileInputStream(f);
            configurator.update(in, f.getAbsoluteFile().getParent());
        } catch (IOException e) {
            throw new ConfigurationException("Cannot read " + f, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read already
                }
            }
        }
        configDir = dir;
        configFile = file;
        databaseConfig = null;
        getConfigurable(DATABASE);
    }

    /**
     * The configuration entry of the given name.
     */
    public static synchronized Configurable getConfigurable(String name) throws ConfigurationException {
        if (configDir == null) {
            throw new ConfigurationException("Database configuration is not loaded");
        }
        Configurable c = Configurator.getConfigurable(CONFIG_TYPE, name);
        if (c == null) {
            throw new ConfigurationException("No <" + CONFIG_TYPE + " name='" + name + "'> in " + configFile);
        }
        return c;
    }

    /**
     * The "database" entry as a {@link DatabaseConfig}; the same object until the next init.
     */
    public static synchronized DatabaseConfig getDatabaseConfig() throws ConfigurationException {
        if (databaseConfig == null) {
            databaseConfig = (DatabaseConfig) getConfigurable(DATABASE).narrow(DatabaseConfig.class);
        }
        return databaseConfig;
    }

    /**
     * Directory the configuration was loaded from, or null.
     */
    public static synchronized String getConfigDir() {
        return configDir;
    }

    public static synchronized void destroy() {
        configDir = null;
        configFile = null;
        databaseConfig = null;
    }
}
