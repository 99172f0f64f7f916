package com.ixretia.wasp.tools.msgstoretool;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.Database;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.config.ConfigHelper;
import com.ixretia.database.config.ConfigurationException;
import com.ixretia.database.config.DatabaseConfig;
import com.ixretia.database.config.DriverProperty;
import com.ixretia.database.hsql.Driver;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceManager;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.garnetor.config.Configurable;
import org.ixretia.wasp.Wasp;

class DropCommand implements Main.CommandImplementation {
    private static Category log = Category.getCategory(DropCommand.class.getName());

    public void execute() throws MsgStoreToolException {
        Configurable configurable = null;
        try {
            // Failing to load the "database" configurable aborts the command before any table is
            // touched.
            configurable = ConfigHelper.getConfigurable("database");
        } catch (ConfigurationException e) {
            throw new MsgStoreToolException("Cannot read database.xml", e); //NOI18N
        }

        DatabaseConfig dbConfig = (DatabaseConfig)configurable.narrow(DatabaseConfig.class);
        if ("hsql".equals(dbConfig.getDatabase().getDriverProperty().getType()) //NOI18N
                && !dbConfig.getDatabase().getDriverProperty().getDbName().startsWith("hsql://") //NOI18N
                && System.getProperty("hsql.database.file") == null) { //NOI18N
            // Only the driver settings are passed on; the HSQL path builds its own connections
            // from them.
            executeHsqlDrop(dbConfig.getDatabase().getDriverProperty());
        } else {
            dropTables();
        }
        // The HSQL path has already called Wasp.destroy once, so it runs a second time there.
        Wasp.destroy();
    }

    /**
     * Tables removed by both drop paths, in this order; a name that does not exist just prints the
     * not-dropped message.
     */
    private static final String[] MESSAGE_STORE_TABLES = { "DbOutputSequenceData", //NOI18N
            "DbInputSequenceData", "DbSequenceQueue", "DbSourceMessage", //NOI18N
            "DbDestinationMessage", "UidGen", "WaspInstances", }; //NOI18N

    private void dropTables() throws MsgStoreToolException {
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            Database database = pm.getDatabase();
            ConnectionMonitor conn = database.getNoTxConnection();
            Statement stmt = null;
            try {
                stmt = conn.createStatement();

                // drop tables
                for (int i = 0; i < MESSAGE_STORE_TABLES.length; i++) {
                    String ctbl = MESSAGE_STORE_TABLES[i];
                    System.out.print(MessageFormat.format(Main.RESOURCES.getString("msgstoretool.msg_deleting_table"), ctbl)); //NOI18N
                    String sql = "DROP TABLE " + ctbl; //NOI18N
                    try {
                        stmt.execute(sql);
                    } catch (SQLException e) {
                        System.out.println(Main.RESOURCES.getString("msgstoretool.msg_table_not_dropped")); //NOI18N
                        log.debug(e);
                        // The failure goes only to the debug log, and " ok" is skipped for this
                        // table.
                        continue;
                    }
                    System.out.println(" ok"); //NOI18N
                }
            } finally {
                // The statement is closed through the monitor, and the connection is released even
                // when createStatement throws.
                if (stmt != null) {
                    conn.close(stmt);
                }
                database.releaseNoTxConnection(conn);
            }
        } catch (SQLException e) {
            throw new MsgStoreToolException("SQLException", e); //NOI18N
        } catch (PersistenceDbCoreException e) {
            throw new MsgStoreToolException("PersistenceDbCoreException", e); //NOI18N
        } catch (DatabaseCoreException e) {
            throw new MsgStoreToolException("DatabaseCoreException", e); //NOI18N
        }
    }

    /**
     * Lets the code read the database name that Driver.init stored, and set a new one so that the
     * same driver can connect to each file found.
     */
    private static class HsqlDriver extends Driver {
        
        void setDbName(String dbName) {
            this.dbName = dbName;
        }
    
        String getDbName() {
            return dbName;
        }
    }
    
    private static final String FILE_SEP = System.getProperty("file.separator"); //NOI18N

    /**
     * Wasp is shut down after the driver is set up and before any file database is opened. The
     * directory comes from the name the driver holds after init, while the file prefix comes from
     * the configured name. For example, with a configured name of "data/store", files
     * store.script, store.properties and store2.script give the single database "store". Each
     * database found gets its own connection, which is closed after its tables are dropped.
     */
    private void executeHsqlDrop(DriverProperty driverProperties) throws MsgStoreToolException {
        try {
            HsqlDriver driver = new HsqlDriver();
            driver.init(driverProperties.getHostname(), driverProperties.getPort(),
                    driverProperties.getDbName(), driverProperties.getUserName(),
                    driverProperties.getUserPassword());
            Wasp.destroy();

            File baseDbFile = new File(driver.getDbName());
            File storeDirectory = new File(baseDbFile.getParent());
            File origDb = new File(driverProperties.getDbName());
            String commonPrefix = origDb.getName();

            Set hsqlDbs = findHsqlDbsInDirectory(storeDirectory, commonPrefix);
            Iterator dbi = hsqlDbs.iterator();

            while (dbi.hasNext()) {
                String dbNameSuffix = (String) dbi.next();
                // Rebuilds a full database path from the store directory and the base name without
                // an extension.
                String actualDbName = storeDirectory + FILE_SEP + dbNameSuffix;

                System.out.println(MessageFormat.format(Main.RESOURCES.getString("msgstoretool.msg_processing_hsqldb_db"), actualDbName)); //NOI18N
                driver.setDbName(actualDbName);
                
                Connection conn = driver.getConnection();
                try {
                    dropTablesHsql(conn);
                } finally {
                    conn.close();
                }
            }
        } catch (DatabaseCoreException e) {
            throw new MsgStoreToolException("DatabaseCoreException", e); //NOI18N
        } catch (SQLException e) {
            throw new MsgStoreToolException("SQLException", e); //NOI18N
        }
    }
    
    /**
     * Returns base names, without extension, of files starting with the prefix that have both a
     * .script and a .properties file in the directory. Because this is a prefix match, "storeA" is
     * also taken for the prefix "store" if both of its files are present.
     */
    private Set findHsqlDbsInDirectory(File directory, String commonPrefix) {
        // Lookup common database file prefix (directory)
        File[] dirContent = directory.listFiles();
        Set scriptFiles = new HashSet();

        // listFiles returns null when the path is not a readable directory; then there is nothing
        // to drop.
        if (dirContent == null) {
            // No lookup => no DB to remove
            return scriptFiles;
        }

        // Filter the names of '*.script' files in this directory
        Set propertiesFiles = new HashSet();
        for (int i = 0; i < dirContent.length; i++) {
            File curFile = dirContent[i];
            String name = curFile.getName();

            if (name.startsWith(commonPrefix)) {
                if (name.endsWith(".script")) { //NOI18N
                    scriptFiles.add(name.substring(0, name.length() - ".script".length())); //NOI18N
                } else if (name.endsWith(".properties")) { //NOI18N
                    propertiesFiles.add(name.substring(0, name.length() - ".properties".length())); //NOI18N
                }
            }            
        }

        // Keeps only the names that have both files; a lone .script or .properties file is
        // ignored.
        scriptFiles.retainAll(propertiesFiles);

        return scriptFiles;
    }
    
    /**
     * Same per-table loop as dropTables, but on a direct HSQL connection, followed by SHUTDOWN so
     * the database is closed and written out before the connection closes.
     */
    private void dropTablesHsql(Connection conn) throws SQLException {
        Statement stmt = conn.createStatement();

        try {
            // drop tables
            for (int i = 0; i < MESSAGE_STORE_TABLES.length; i++) {
                String ctbl = MESSAGE_STORE_TABLES[i];
                System.out.print(MessageFormat.format(Main.RESOURCES.getString("msgstoretool.msg_deleting_table"), ctbl)); //NOI18N
                String sql = "DROP TABLE " + ctbl; //NOI18N
                try {
                    stmt.executeUpdate(sql);
                } catch (SQLException e) {
                    System.out.println(Main.RESOURCES.getString("msgstoretool.msg_table_not_dropped")); //NOI18N
                    log.debug(e);
                    continue;
                }
                System.out.println(" ok");
            }

            // Run shutdown.
            stmt.execute("SHUTDOWN"); //NOI18N (a SQL command)
        } finally {
            // Closed in finally, so a failing SHUTDOWN still releases the statement.
            stmt.close();
        }
    }
}
