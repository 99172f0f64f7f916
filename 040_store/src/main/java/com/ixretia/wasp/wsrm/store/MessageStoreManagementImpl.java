/*
 * Serves the management view of a message table by turning each select or delete request into one
 * SQL statement over the subclass's message class. Each of them funnels into selectWhere or
 * deleteWhere, which build the same WHERE clause with where and bind its values as statement
 * parameters in the order they were added. Subclasses supply the tables, field metadata and row
 * wrapping, and ensureInit runs before any table is touched. A message number of -1 means no bound
 * on that side.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.PersistenceSqlException;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import java.io.Externalizable;
import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;

/**
 * Management of a message table: rows are chosen by server instance (by name; null is this
 * instance), sequence, sequence prefix, message numbers or the endpoint of the sequence, and shown
 * through the wrappers the subclass makes.
 */
abstract class MessageStoreManagementImpl extends StoreManagementImpl implements MessageStoreManagement {

    /** No bound on message numbers. */
    private static final long NO_NUMBER = -1;

    /**
     * Called at the start of clear, selectWhere and deleteWhere, so the metadata getters below are
     * used only after it.
     */
    protected abstract void ensureInit();

    /**
     * Its name is used verbatim as the table name in the generated SELECT and DELETE statements.
     */
    protected abstract PersistentClass getMsgPersistentClass();

    /**
     * Only its name is used, as the table of the endpoint subquery, which reads its idPK and
     * endpointPath columns.
     */
    protected abstract PersistentClass getSequencePersistentClass();

    protected abstract PersistentField getWaspInstanceField();

    protected abstract PersistentField getSequenceIdField();

    /**
     * Its name bounds the number range, and the class that defines it is the row type selectWhere
     * maps results to.
     */
    protected abstract PersistentField getMessageNumField();

    protected abstract Serializable extractMessageDataFromPersistentClass(Object instance);

    protected abstract boolean messagesAreOutput();

    /**
     * Called for each row while the read-only transaction of selectWhere is still open.
     */
    protected abstract MessageStoreManagement.PersistentMessageData wrapPersistentClassInstance(Object instance);

    public int clear() {
        ensureInit();
        // Only the message table is cleared; the sequence table used by the endpoint filter is
        // left as is.
        return clearTables(new PersistentClass[] {getMsgPersistentClass()});
    }

    public Iterator select(ClassLoader classLoader) {
        try {
            // The Iterator form cannot declare the checked store exception, so it is rethrown
            // unchecked. Only rows of this instance are returned, all read before the iterator is
            // built.
            return selectWhere(null, null, null, NO_NUMBER, NO_NUMBER, null, null, classLoader).iterator();
        } catch (PersistentStoreException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Collection select(String sequenceId, String waspInstance, ClassLoader classLoader) throws PersistentStoreException {
        return selectWhere(waspInstance, sequenceId, null, NO_NUMBER, NO_NUMBER, null, null, classLoader);
    }

    public Collection select(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance,
            ClassLoader classLoader) throws PersistentStoreException {
        return selectWhere(waspInstance, sequenceId, null, lowerMessageNumber, upperMessageNumber, null, null, classLoader);
    }

    public Externalizable selectMessage(String sequenceId, long messageNumber, ClassLoader classLoader)
            throws PersistentStoreException {
        // Lower and upper both equal messageNumber, giving an exact-number match on this instance.
        // If several rows match, only the first is used, and its message is cast to
        // Externalizable.
        Collection c = selectWhere(null, sequenceId, null, messageNumber, messageNumber, null, null, classLoader);
        if (c.isEmpty()) {
            return null;
        }
        return (Externalizable) ((MessageStoreManagement.PersistentMessageData) c.iterator().next()).getMessage();
    }

    public int deleteForAnyInstance(String waspInstance) throws PersistentStoreException {
        // Only the instance condition is set, so every row of the named instance (this one for
        // null) is removed.
        return deleteWhere(waspInstance, null, null, NO_NUMBER, NO_NUMBER, null, null);
    }

    public int delete(String sequenceId, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, sequenceId, null, NO_NUMBER, NO_NUMBER, null, null);
    }

    public int delete(String sequenceId, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException {
        return deleteWhere(waspInstance, sequenceId, null, lowerMessageNumber, upperMessageNumber, null, null);
    }

    public int deleteByPrefix(String prefix, long lowerMessageNumber, long upperMessageNumber, String waspInstance)
            throws PersistentStoreException {
        return deleteWhere(waspInstance, null, prefix, lowerMessageNumber, upperMessageNumber, null, null);
    }

    public int deleteByPrefix(String prefix, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, null, prefix, NO_NUMBER, NO_NUMBER, null, null);
    }

    public int deleteByEndpoint(String endpoint, String sequencePrefix, long lowerMessageNumber, long upperMessageNumber,
            String waspInstance) throws PersistentStoreException {
        // A null prefix becomes an empty string because the endpoint subquery always binds a LIKE
        // value for it.
        return deleteWhere(waspInstance, null, null, lowerMessageNumber, upperMessageNumber, endpoint,
                sequencePrefix == null ? "" : sequencePrefix);
    }

    public int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, null, null, NO_NUMBER, NO_NUMBER, endpoint,
                sequencePrefix == null ? "" : sequencePrefix);
    }

    /**
     * Code of the named instance (this one for null); -1 for an unknown name, which matches no row.
     */
    private int instanceCode(String waspInstance) throws PersistentStoreException {
        if (waspInstance == null) {
            // This instance's own code needs no name lookup.
            return WaspInstanceHelper.getWaspInstance();
        }
        try {
            Integer code = WaspInstanceHelper.getCode(waspInstance);
            return code == null ? -1 : code.intValue();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * " WHERE ..." for the given bounds, its values added to params.
     */
    private String where(String waspInstance, String sequenceId, String prefix, long lower, long upper,
            String endpoint, String sequencePrefix, List params) throws PersistentStoreException {
        StringBuffer sb = new StringBuffer(" WHERE ");
        // The instance condition is always present, so no statement built here spans several
        // instances.
        sb.append(getWaspInstanceField().name()).append("=?");
        params.add(Constant.valueOf(instanceCode(waspInstance)));
        String seq = getSequenceIdField().name();
        // Each optional condition appends its placeholder and its value together, keeping params
        // in placeholder order. For example, sequenceId "s1", lower 3 and upper -1 give " WHERE
        // <instance>=? AND <sequence>=? AND <number>>=?" with params [code, "s1", 3].
        if (sequenceId != null) {
            sb.append(" AND ").append(seq).append("=?");
            params.add(Constant.valueOf(sequenceId));
        }
        if (prefix != null) {
            sb.append(" AND ").append(seq).append(" LIKE ?");
            params.add(Constant.valueOf(createPrefixForLike(prefix)));
        }
        // -1 is the no-bound marker, so a real bound of -1 cannot be asked for; both bounds are
        // inclusive.
        if (lower != NO_NUMBER) {
            sb.append(" AND ").append(getMessageNumField().name()).append(">=?");
            params.add(Constant.valueOf(lower));
        }
        if (upper != NO_NUMBER) {
            sb.append(" AND ").append(getMessageNumField().name()).append("<=?");
            params.add(Constant.valueOf(upper));
        }
        if (endpoint != null) {
            // Keeps sequences whose row in the sequence table has the given endpoint path and an
            // id matching the prefix. Column and table names are concatenated; only values are
            // parameters.
            sb.append(" AND ").append(seq).append(" IN (SELECT idPK FROM ").append(getSequencePersistentClass().getName())
                    .append(" WHERE endpointPath=? AND idPK LIKE ?)");
            params.add(Constant.valueOf(endpoint));
            params.add(Constant.valueOf(createPrefixForLike(sequencePrefix)));
        }
        return sb.toString();
    }

    private int deleteWhere(String waspInstance, String sequenceId, String prefix, long lower, long upper,
            String endpoint, String sequencePrefix) throws PersistentStoreException {
        ensureInit();
        List params = new ArrayList();
        String sql = "DELETE FROM " + getMsgPersistentClass().getName()
                + where(waspInstance, sequenceId, prefix, lower, upper, endpoint, sequencePrefix, params);
        // The statement runs through updateSqlCommon, whose int result is returned.
        return updateSqlCommon(sql, params);
    }

    private Collection selectWhere(String waspInstance, String sequenceId, String prefix, long lower, long upper,
            String endpoint, String sequencePrefix, ClassLoader classLoader) throws PersistentStoreException {
        ensureInit();
        List params = new ArrayList();
        String sql = "SELECT * FROM " + getMsgPersistentClass().getName()
                + where(waspInstance, sequenceId, prefix, lower, upper, endpoint, sequencePrefix, params);
        List result = new ArrayList();
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            TransactionManager tm = pm.getDatabase().getTransactionManager();
            // The query runs in its own read-only transaction rather than joining the caller's
            // through DbTerminatorHelper; end in the finally block closes it on success and
            // failure alike.
            tm.beginReadOnly();
            try {
                ConnectionMonitor conn = tm.getConnection();
                PreparedStatement pstmt = conn.prepareStatement(sql);
                try {
                    // JDBC parameters are 1-based, hence i + 1 for the i-th collected value.
                    for (int i = 0; i < params.size(); i++) {
                        ((Constant) params.get(i)).setPrepStmtParam(pstmt, i + 1);
                    }
                    // Rows are mapped to the class that defines the message number field, through
                    // the given class loader when one is passed.
                    ResultSetIterator rows = classLoader == null
                            ? pm.iterate(pstmt.executeQuery(), getMessageNumField().definedIn())
                            : pm.iterate(pstmt.executeQuery(), getMessageNumField().definedIn(), classLoader);
                    while (rows.hasNext()) {
                        result.add(wrapPersistentClassInstance(rows.next()));
                    }
                } finally {
                    // The statement is closed before the transaction ends.
                    conn.close(pstmt);
                }
            } finally {
                tm.end();
            }
        } catch (SQLException e) {
            throw new PersistentStorePersistenceException(new PersistenceSqlException(e));
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(new PersistenceDbCoreException(e));
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
        return result;
    }
}
