package com.ixretia.persistence.waspmodule;

import com.garnetor.debug.Category;
import com.ixretia.database.ApiManager;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.config.ConfigHelper;
import com.ixretia.database.config.ConfigurationException;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.Wasp;

/**
 * Wasp module that loads db_core configuration on load and shuts the database down on destroy.
 */
public class DbPersistenceWaspModule implements Module {

    private static final Category log = Category.getCategory("com.ixretia.persistence.waspmodule.DbPersistenceWaspModule");

    /**
     * File name of main XML database configuration file. It is expected in property-specified directory {@link #CONFIG_DIR_PROPERTY}
     * or in local <code>"conf"</code> subdirectory (formed as <code>{wasp-loc}/conf/database.xml</code>).
     */
    private static final String CONFIG_FILE = "database.xml";

    /**
     * Default config subdirectory name in Wasp home directory.
     */
    private static final String CONFIG_SUBDIR = "conf";

    /**
     * Message in case of configuration failure.
     */
    private static final String CONFIG_FAIL_MSG = "Cannot load db_core configuration";

    /**
     * System property holding the directory where config file is located. Overrides local configuration lookup.
     */
    private static final String CONFIG_DIR_PROPERTY = "wasp.db.config.dir";

    public void load(Configurable configurable) throws WaspInternalException {
        String separator = System.getProperty("file.separator");
        String configDir = System.getProperty(CONFIG_DIR_PROPERTY);
        // The system property, when set, replaces the Wasp home lookup entirely.
        if (configDir == null) {
            String waspLocation = Wasp.getWaspLocation();
            // Wasp location may come as a "file:" URL; only that prefix is cut, so
            // "file:/opt/wasp" becomes "/opt/wasp/conf" and other schemes pass through unchanged.
            if (waspLocation.startsWith("file:")) {
                waspLocation = waspLocation.substring("file:".length());
            }
            configDir = waspLocation + separator + CONFIG_SUBDIR;
        }

        // configuration
        try {
            ConfigHelper.init(configDir, CONFIG_FILE);
        } catch (ConfigurationException e) {
            log.error(CONFIG_FAIL_MSG, e);
            // Logged and rethrown so a configuration failure stops module loading.
            throw new WaspInternalException(CONFIG_FAIL_MSG, e);
        }

        log.info("Db_core configuration loaded from " + configDir + separator + CONFIG_FILE);
    }

    public void init() throws WaspInternalException {
        // no action
    }

    public void destroy() {
        try {
            // Shutdown is attempted only when some ApiManager was used.
            if (ApiManager.anyApiManagerUsed()) {
                ApiManager.getApiManager().getDatabase().shutdown();
                log.info("Db_core component shutdown correctly");
            } else {
                log.info("Db_core component was not used");
            }
        } catch (DatabaseCoreException e) {
            log.error("Cannot shutdown db_core", e);
        }
        // Runs even when database shutdown failed, because that failure is only logged.
        ConfigHelper.destroy();
    }
}
