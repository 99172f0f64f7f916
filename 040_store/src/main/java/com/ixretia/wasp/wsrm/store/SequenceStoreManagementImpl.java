/*
 * Looks up and deletes the stored input and output sequence rows of one server instance. Each
 * public query or delete hands its criteria to selectWhere or deleteWhere, with the unused ones
 * null. tables picks the input table, the output table or both by direction, and where turns the
 * criteria into a parameterized WHERE clause with its values in placeholder order. ensureInit must
 * run before any table is touched. A select reads each chosen table in one read-only transaction
 * and returns the rows as a list, while a delete runs one statement per table and sums the counts.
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

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.management.SequenceStoreManagement;

/**
 * Management of the stored input and output sequences: rows are chosen by server instance (by
 * name; null is this instance), direction, identifier, prefix, wire identifier or endpoint.
 */
final class SequenceStoreManagementImpl extends StoreManagementImpl implements SequenceStoreManagement {

    /**
     * Set only after both tables exist, so a failed creation leaves it false and the next call
     * tries again. Volatile lets the unlocked reader see the write made under the lock.
     */
    private volatile boolean initialized = false;

    private synchronized void ensureInit() {
        if (initialized) {
            return;
        }
        try {
            InputSequenceStoreImpl.ensureTablesExist();
            OutputSequenceStoreImpl.ensureTablesExist();
        } catch (PersistentStoreException e) {
            // clear and select declare no checked exception, so the failure is wrapped unchecked.
            throw new RuntimeWrappedException("Initialization failed", e);
        }
        initialized = true;
    }

    public void clear() {
        ensureInit();
        clearTables(new PersistentClass[] {DbInputSequenceData.PERS_CLASS, DbOutputSequenceData.PERS_CLASS});
    }

    public Iterator select() {
        try {
            // A null instance name means this instance, so select returns only this instance's
            // sequences.
            return selectWhere(null, SequenceDirection.ANY, null, null, null, null).iterator();
        } catch (PersistentStoreException e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public Collection selectAll(String waspInstance) throws PersistentStoreException {
        return selectWhere(waspInstance, SequenceDirection.ANY, null, null, null, null);
    }

    public Collection selectByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
        // A null prefix becomes the empty string, so the idPK LIKE condition is still added, with
        // whatever pattern createPrefixForLike makes of it.
        return selectWhere(waspInstance, SequenceDirection.ANY, null, sequencePrefix == null ? "" : sequencePrefix, null, endpoint);
    }

    public Collection selectById(String id, SequenceDirection direction, String waspInstance) throws PersistentStoreException {
        return selectWhere(waspInstance, direction, id, null, null, null);
    }

    public Collection selectByWireId(String wireId, String waspInstance) throws PersistentStoreException {
        return selectWhere(waspInstance, SequenceDirection.ANY, null, null, wireId, null);
    }

    public Collection selectByPrefix(String prefix, SequenceDirection direction, String waspInstance) throws PersistentStoreException {
        return selectWhere(waspInstance, direction, null, prefix, null, null);
    }

    public int deleteAll(String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, SequenceDirection.ANY, null, null, null);
    }

    public int deleteByEndpoint(String endpoint, String sequencePrefix, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, SequenceDirection.ANY, null, sequencePrefix == null ? "" : sequencePrefix, endpoint);
    }

    public int deleteById(String id, SequenceDirection direction, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, direction, id, null, null);
    }

    public int deleteByPrefix(String prefix, SequenceDirection direction, String waspInstance) throws PersistentStoreException {
        return deleteWhere(waspInstance, direction, null, prefix, null);
    }

    /**
     * INPUT and OUTPUT pick one table; any other value, ANY included, picks both, input first, so
     * selected input rows come before output rows.
     */
    private static Class[] tables(SequenceDirection direction) {
        if (direction == SequenceDirection.INPUT) {
            return new Class[] {DbInputSequenceData.class};
        } else if (direction == SequenceDirection.OUTPUT) {
            return new Class[] {DbOutputSequenceData.class};
        }
        return new Class[] {DbInputSequenceData.class, DbOutputSequenceData.class};
    }

    /**
     * Placeholders and params are appended in step, so the value at list index i belongs to
     * placeholder i + 1. Callers pass a new list for each statement because selectWhere binds the
     * whole list from position 1. Example: selectById("s1", INPUT, null) for instance code 3 gives
     * " WHERE waspInstancePK=? AND idPK=?" with params [3, "s1"].
     */
    private String where(String waspInstance, String id, String prefix, String wireId, String endpoint, List params)
            throws PersistentStoreException {
        int code;
        if (waspInstance == null) {
            // Looks up this instance's code, assigning it on first use; a database failure here
            // comes back unchecked.
            code = WaspInstanceHelper.getWaspInstance();
        } else {
            try {
                Integer c = WaspInstanceHelper.getCode(waspInstance);
                // getWaspInstance numbers instances from 1 (highest code + 1, starting from 0), so
                // -1 for an unknown name matches no row: the select returns empty and the delete
                // counts 0.
                code = c == null ? -1 : c.intValue();
            } catch (PersistenceException e) {
                throw new PersistentStorePersistenceException(e);
            }
        }
        StringBuffer sb = new StringBuffer(" WHERE waspInstancePK=?");
        params.add(Constant.valueOf(code));
        if (id != null) {
            sb.append(" AND idPK=?");
            params.add(Constant.valueOf(id));
        }
        if (prefix != null) {
            sb.append(" AND idPK LIKE ?");
            params.add(Constant.valueOf(createPrefixForLike(prefix)));
        }
        if (wireId != null) {
            sb.append(" AND wireId=?");
            params.add(Constant.valueOf(wireId));
        }
        if (endpoint != null) {
            sb.append(" AND endpointPath=?");
            params.add(Constant.valueOf(endpoint));
        }
        return sb.toString();
    }

    private int deleteWhere(String waspInstance, SequenceDirection direction, String id, String prefix, String endpoint)
            throws PersistentStoreException {
        ensureInit();
        Class[] classes = tables(direction);
        int count = 0;
        for (int i = 0; i < classes.length; i++) {
            List params = new ArrayList();
            String sql = "DELETE FROM " + PersistentClass.getInstance(classes[i]).getName()
                    + where(waspInstance, id, prefix, null, endpoint, params);
            count += updateSqlCommon(sql, params);
        }
        // Sum over the chosen tables; for example, 2 input rows plus 3 output rows gives 5.
        return count;
    }

    private Collection selectWhere(String waspInstance, SequenceDirection direction, String id, String prefix,
            String wireId, String endpoint) throws PersistentStoreException {
        ensureInit();
        Class[] classes = tables(direction);
        List result = new ArrayList();
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            TransactionManager tm = pm.getDatabase().getTransactionManager();
            // One read-only transaction covers the reads of both tables.
            tm.beginReadOnly();
            try {
                ConnectionMonitor conn = tm.getConnection();
                for (int c = 0; c < classes.length; c++) {
                    List params = new ArrayList();
                    String sql = "SELECT * FROM " + PersistentClass.getInstance(classes[c]).getName()
                            + where(waspInstance, id, prefix, wireId, endpoint, params);
                    PreparedStatement pstmt = conn.prepareStatement(sql);
                    try {
                        for (int i = 0; i < params.size(); i++) {
                            ((Constant) params.get(i)).setPrepStmtParam(pstmt, i + 1);
                        }
                        // Rows are copied into result while the statement is open, so the returned
                        // list stays usable after the statement is closed and the transaction has
                        // ended.
                        ResultSetIterator rows = pm.iterate(pstmt.executeQuery(), classes[c]);
                        while (rows.hasNext()) {
                            result.add(rows.next());
                        }
                    } finally {
                        // Runs even when binding or the query fails, before the next table is
                        // read.
                        conn.close(pstmt);
                    }
                }
            } finally {
                tm.end();
            }
        } catch (SQLException e) {
            // SQL and database core failures are first wrapped in their persistence exceptions, so
            // these failures reach the caller as PersistentStorePersistenceException.
            throw new PersistentStorePersistenceException(new PersistenceSqlException(e));
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(new PersistenceDbCoreException(e));
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
        // Empty, not null, when no row matches.
        return result;
    }
}
