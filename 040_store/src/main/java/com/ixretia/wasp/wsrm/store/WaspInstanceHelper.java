package com.ixretia.wasp.wsrm.store;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.Query;

import org.garnetor.util.RuntimeWrappedException;

/**
 * Numbers the server instances sharing a store database: the instance name (system property
 * wasp.instance.name, "default" without it) gets a code in the WaspInstances table, and the rows
 * of the stores carry that code.
 */
final class WaspInstanceHelper {

    private static final String INSTANCE_NAME_PROPERTY = "wasp.instance.name";

    private static Integer instance;

    private WaspInstanceHelper() {
    }

    /**
     * A row of WaspInstances.
     */
    public static class WaspInstances {
        public String waspInstanceNamePK;
        public int waspInstanceCode;
    }

    static String getWaspInstanceName() {
        String name = System.getProperty(INSTANCE_NAME_PROPERTY);
        return (name == null || name.length() == 0) ? "default" : name;
    }

    /**
     * Code of this instance, assigned (the highest code + 1) the first time a name is seen; the
     * stores cannot work without it, so a database failure here is a runtime error.
     */
    static synchronized int getWaspInstance() {
        if (instance != null) {
            return instance.intValue();
        }
        String name = getWaspInstanceName();
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            pm.createTables(new Class[] {WaspInstances.class});
            Integer code = getCode(name);
            if (code == null) {
                // The highest code is read and the next inserted in one transaction whose first
                // statement writes the table, so an instance numbering itself at the same moment
                // waits until this one ends.
                TransactionManager tm = pm.getDatabase().getTransactionManager();
                tm.beginReadWrite();
                boolean ended = false;
                try {
                    ConnectionMonitor conn = tm.getConnection();
                    PreparedStatement lock = conn.prepareStatement("UPDATE WaspInstances SET waspInstanceCode=waspInstanceCode");
                    try {
                        lock.executeUpdate();
                    } finally {
                        conn.close(lock);
                    }
                    int max = 0;
                    Query all = new Query(WaspInstances.class);
                    try {
                        ResultSetIterator i = all.execute();
                        while (i.hasNext()) {
                            max = Math.max(max, ((WaspInstances) i.next()).waspInstanceCode);
                        }
                    } finally {
                        all.close();
                    }
                    WaspInstances row = new WaspInstances();
                    row.waspInstanceNamePK = name;
                    row.waspInstanceCode = max + 1;
                    try {
                        pm.insert(row);
                        ended = true;
                        tm.commit();
                        code = new Integer(row.waspInstanceCode);
                    } catch (PersistenceException e) {
                        // another process may have named it meanwhile
                        code = getCode(name);
                        if (code == null) {
                            throw e;
                        }
                    }
                } finally {
                    if (!ended) {
                        tm.end();
                    }
                }
            }
            instance = code;
            return code.intValue();
        } catch (PersistenceException e) {
            throw new RuntimeWrappedException("Cannot number the server instance " + name, e);
        } catch (SQLException e) {
            throw new RuntimeWrappedException("Cannot number the server instance " + name, e);
        } catch (DatabaseCoreException e) {
            throw new RuntimeWrappedException("Cannot number the server instance " + name, e);
        }
    }

    /**
     * Code of the instance of the name, or null.
     */
    static Integer getCode(String name) throws PersistenceException {
        Query q = new Query(PersistentClass.getInstance(WaspInstances.class).field("waspInstanceNamePK").equal(name),
                WaspInstances.class);
        try {
            ResultSetIterator i = q.execute();
            return i.hasNext() ? new Integer(((WaspInstances) i.next()).waspInstanceCode) : null;
        } finally {
            q.close();
        }
    }

    static synchronized void destroyInstance() {
        instance = null;
    }
}
