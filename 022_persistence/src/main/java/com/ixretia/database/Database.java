/*
 * Builds a JDBC URL from the driver property and keeps a bounded pool of connections, along with
 * the transaction manager and quoter made for that database. The acquire method lends idle
 * connections first, opens new ones while fewer than maxPoolSize are open, and otherwise waits.
 * The release method takes a connection back and wakes the waiters. The shutdown method closes
 * every connection, and from then on acquire fails and released connections are closed. The idle
 * and all lists and the shutdown flag change only inside methods synchronized on this object,
 * which is also the monitor acquire waits on.
 */
package com.ixretia.database;

import com.garnetor.debug.Category;
import com.ixretia.database.config.ConfigHelper;
import com.ixretia.database.config.DatabaseConfig;
import com.ixretia.database.config.DriverProperty;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The configured database: a pool of JDBC connections (at most the pool's maxPoolSize lent at a
 * time), the transaction manager working on them and the quoter of string literals.
 */
public class Database {

    private static Category log = Category.getCategory("com.ixretia.database.Database");

    private DatabaseConfig.Database config;
    private String url;
    /**
     * Limits the size of all, so idle and lent connections both count toward it.
     */
    private int maxPoolSize;
    private TransactionManager transactionManager;
    private Quoter quoter;

    /** Idle connections. */
    private LinkedList idle = new LinkedList();
    /** Every connection opened and not yet closed. */
    private List all = new ArrayList();
    /**
     * Once set, it is never cleared: acquire then throws and release closes connections instead of
     * pooling them.
     */
    private boolean shutdown = false;

    Database(DatabaseConfig.Database config) throws DatabaseCoreException {
        this.config = config;
        DriverProperty drv = config.getDriverProperty();
        if (drv == null || drv.getType() == null) {
            throw new DatabaseCoreException("No driverProperty with a type in the database configuration");
        }
        this.url = createUrl(drv);
        // A missing connectionPool, or a maxPoolSize of 0 or below, gives a pool of 10.
        int max = 0;
        if (config.getConnectionPool() != null) {
            max = config.getConnectionPool().getMaxPoolSize();
        }
        this.maxPoolSize = max > 0 ? max : 10;
        this.transactionManager = new TransactionManager(this);
        // Backslashes can be doubled only for the mysql type; every other type only doubles single
        // quotes.
        this.quoter = new Quoter("mysql".equals(drv.getType()));
        // Only hsql loads a driver class here; the other types load none in this constructor.
        if ("hsql".equals(drv.getType())) {
            loadDriver("org.hsqldb.jdbc.JDBCDriver");
        }
    }

    /**
     * JDBC URL for the configured type. An HSQL name that is not "hsql://..." is a file database;
     * a relative path is taken from the server home (the parent of the configuration directory).
     */
    static String createUrl(DriverProperty drv) throws DatabaseCoreException {
        String type = drv.getType();
        String host = drv.getHostname() == null ? "localhost" : drv.getHostname();
        String port = drv.getPort() > 0 ? ":" + drv.getPort() : "";
        String db = drv.getDbName();
        if (db == null) {
            throw new DatabaseCoreException("No dbName in the database configuration");
        }
        if ("hsql".equals(type)) {
            if (db.startsWith("hsql://")) {
                return "jdbc:hsqldb:" + db;
            }
            // With the configuration directory /srv/x/conf and dbName data/db, the file becomes
            // /srv/x/data/db; without a configuration directory, the relative path stays as given.
            File file = new File(db);
            if (!file.isAbsolute() && ConfigHelper.getConfigDir() != null) {
                file = new File(new File(ConfigHelper.getConfigDir()).getAbsoluteFile().getParentFile(), db);
            }
            return "jdbc:hsqldb:file:" + file.getPath();
        } else if ("postgresql".equals(type)) {
            return "jdbc:postgresql://" + host + port + "/" + db;
        } else if ("mysql".equals(type)) {
            return "jdbc:mysql://" + host + port + "/" + db;
        } else if ("oracle".equals(type)) {
            return "jdbc:oracle:thin:@" + host + port + ":" + db;
        } else if ("mssql".equals(type)) {
            return "jdbc:sqlserver://" + host + port + ";databaseName=" + db;
        } else if ("db2".equals(type)) {
            return "jdbc:db2://" + host + port + "/" + db;
        } else if ("sybase".equals(type)) {
            return "jdbc:sybase:Tds:" + host + port + "/" + db;
        }
        throw new DatabaseCoreException("Unknown database type '" + type + "'");
    }

    private static void loadDriver(String className) throws DatabaseCoreException {
        try {
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new DatabaseCoreException("JDBC driver " + className + " not found", e);
        }
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public Quoter getQuoter() {
        return quoter;
    }

    /**
     * The configuration this database was made from.
     */
    public DatabaseConfig.Database getConfig() {
        return config;
    }

    /**
     * A connection in auto-commit mode, outside any transaction; give it back with
     * {@link #releaseNoTxConnection}.
     */
    public ConnectionMonitor getNoTxConnection() throws DatabaseCoreException {
        return acquire();
    }

    public void releaseNoTxConnection(ConnectionMonitor conn) throws DatabaseCoreException {
        release(conn);
    }

    /**
     * Lends a connection, waiting while maxPoolSize connections are lent.
     */
    synchronized ConnectionMonitor acquire() throws DatabaseCoreException {
        while (true) {
            if (shutdown) {
                throw new DatabaseCoreException("Database was shut down");
            }
            // Idle connections leave from the front and come back at the end, so the one idle
            // longest is lent first.
            while (!idle.isEmpty()) {
                Connection c = (Connection) idle.removeFirst();
                try {
                    if (!c.isClosed()) {
                        // Connections come back from transactions as well, so auto-commit is
                        // turned on again before each loan; the TransactionManager turns it off
                        // after acquiring.
                        c.setAutoCommit(true);
                        return new ConnectionMonitor(c);
                    }
                } catch (SQLException e) {
                    log.debug("Dropping broken pooled connection", e);
                }
                // A closed connection, or one that threw, also leaves all, which frees a slot for
                // a new connection below.
                all.remove(c);
            }
            if (all.size() < maxPoolSize) {
                try {
                    DriverProperty drv = config.getDriverProperty();
                    // A null user name or password is passed as an empty string.
                    Connection c = DriverManager.getConnection(url, drv.getUserName() == null ? "" : drv.getUserName(),
                            drv.getUserPassword() == null ? "" : drv.getUserPassword());
                    all.add(c);
                    return new ConnectionMonitor(c);
                } catch (SQLException e) {
                    throw new DatabaseCoreException("Cannot connect to " + url, e);
                }
            }
            try {
                // Waiting releases the monitor; release or shutdown wakes the thread, and the loop
                // checks shutdown and idle again.
                wait();
            } catch (InterruptedException e) {
                throw new DatabaseCoreException("Interrupted while waiting for a connection", e);
            }
        }
    }

    synchronized void release(ConnectionMonitor conn) {
        Connection c = conn.getConnection();
        // Invalidating first stops further use of the monitor, and a second release of the same
        // monitor finds null and returns, so one connection is never queued twice.
        conn.invalidate();
        if (c == null) {
            return;
        }
        if (shutdown) {
            // After shutdown, a connection handed back is closed instead of pooled; closeQuietly
            // tolerates one already closed by shutdown.
            closeQuietly(c);
            all.remove(c);
        } else {
            idle.addLast(c);
        }
        notifyAll();
    }

    /**
     * Closes every connection; an embedded HSQL database is shut down first so its files are
     * written and released.
     */
    public synchronized void shutdown() throws DatabaseCoreException {
        if (shutdown) {
            return;
        }
        shutdown = true;
        // Only a file database gets SHUTDOWN; the first connection in all is used even if it is
        // lent, and when none is open one is opened and added to all so the loop below closes it.
        if (url.startsWith("jdbc:hsqldb:file:")) {
            Connection c = all.isEmpty() ? null : (Connection) all.get(0);
            try {
                if (c == null) {
                    DriverProperty drv = config.getDriverProperty();
                    c = DriverManager.getConnection(url, drv.getUserName() == null ? "" : drv.getUserName(),
                            drv.getUserPassword() == null ? "" : drv.getUserPassword());
                    all.add(c);
                }
                Statement st = c.createStatement();
                st.execute("SHUTDOWN");
                st.close();
            } catch (SQLException e) {
                // A failed SHUTDOWN is only logged, so the connections are still closed below.
                log.warn("HSQL shutdown failed", e);
            }
        }
        for (int i = 0; i < all.size(); i++) {
            closeQuietly((Connection) all.get(i));
        }
        all.clear();
        idle.clear();
        // Wakes every thread waiting in acquire, and each then throws because shutdown is set.
        notifyAll();
    }

    public boolean isShutdown() {
        return shutdown;
    }

    private static void closeQuietly(Connection c) {
        try {
            c.close();
        } catch (SQLException ignored) {
            // already closed by the shutdown
        }
    }

    /**
     * Writes strings as SQL literals of this database.
     */
    public static class Quoter {
        private boolean backslashEscapes;

        Quoter(boolean backslashEscapes) {
            this.backslashEscapes = backslashEscapes;
        }

        /**
         * Returns the string as a quoted SQL literal: single quotes are doubled, and where the
         * database reads backslashes as escapes (MySQL) they are doubled too when escapeAll is set.
         */
        public String quote(String value, boolean escapeAll) {
            // Room for the text and its two quotes: with backslash escapes and escapeAll, it's a\b
            // becomes 'it''s a\\b', and without escapeAll it becomes 'it''s a\b'.
            StringBuffer sb = new StringBuffer(value.length() + 2);
            sb.append('\'');
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '\'') {
                    sb.append("''");
                } else if (c == '\\' && backslashEscapes && escapeAll) {
                    sb.append("\\\\");
                } else {
                    sb.append(c);
                }
            }
            sb.append('\'');
            return sb.toString();
        }
    }
}
