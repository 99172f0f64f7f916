/*
 * Stores the state of outgoing sequences in the DbOutputSequenceData table. Its queries are scoped
 * to the local WASP instance through theRightWaspExprData, except the cross-instance lookup in
 * findSequenceOwner. getInstance lazily creates the tables, builds the single shared object and
 * runs init, which resets the processing id of this instance's rows to -1. Query methods open or
 * join a transaction with DbTerminatorHelper.ensureTx and release it with DbTerminator.suspendTx
 * in a finally block, closing each Query before that. findSequenceOwner instead runs a read-only
 * transaction and uses plain JDBC to find which WASP instance holds a wire id.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.PersistentField;
import com.ixretia.persistence.query.Query;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.transaction.db.DbTerminator;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class OutputSequenceStoreImpl extends SequenceStoreImpl implements OutputSequenceStore {

    private static Category log = Category.getCategory(OutputSequenceStoreImpl.class.getName());

    /**
     * Shared store, built by getInstance and cleared by destroyInstance; a later getInstance then
     * builds a new one.
     */
    private static OutputSequenceStoreImpl outputInstance = null;

    private static Class[] persistentClasses = new Class[] { DbOutputSequenceData.class };

    /**
     * True once createTables has succeeded since class load or since the last destroyInstance.
     */
    private static boolean tablesCreated = false;

    /**
     * Passes the indexes array, visible to this class, to createTables. It locks on the class, the
     * same lock getInstance and destroyInstance take, so the flag and table creation cannot
     * interleave with a reset.
     */
    static synchronized void ensureTablesExist() throws PersistentStorePersistenceException {
        if (tablesCreated) {
            return;
        }
        // The flag is set only once createTables has succeeded, so a failed creation is tried
        // again by the next call.
        PersistenceManager pm = PersistenceManager.getInstance();
        try {
            pm.createTables(persistentClasses, indexes);
            tablesCreated = true;
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * Tables are created before the constructor runs, because the constructor's init issues an
     * UPDATE against the DbOutputSequenceData table.
     */
    public static synchronized SequenceStoreImpl getInstance() throws PersistentStoreException {
        if (outputInstance == null) {
            ensureTablesExist();
            outputInstance = new OutputSequenceStoreImpl(WaspInstanceHelper.getWaspInstance());
        }
        return outputInstance;
    }

    /**
     * Clearing both fields makes the next getInstance repeat table creation and construction,
     * which also reruns the processing-id reset in init.
     */
    static synchronized void destroyInstance() {
        tablesCreated = false;
        outputInstance = null;
    }

    /**
     * Condition WASP_INSTANCE_FIELD = local instance, built once and ANDed into each lookup and
     * delete so rows of other instances stay invisible.
     */
    final Expression theRightWaspExprData;

    
    private OutputSequenceStoreImpl(int _waspInstance) throws PersistentStoreException {
        super(_waspInstance);
        this.theRightWaspExprData = DbOutputSequenceData.WASP_INSTANCE_FIELD.equal(_waspInstance);
        // Runs after theRightWaspExprData is assigned and after super has set waspInstance, which
        // the UPDATE parameters read.
        init();
    }


    /**
     * Sets the processing id of every row owned by this instance to -1. It runs once per
     * constructed store.
     */
    private void init() throws PersistentStorePersistenceException {
        String sql = "UPDATE " + DbOutputSequenceData.PERS_CLASS.getName() +
            " SET " + DbOutputSequenceData.PROCESSING_ID_FIELD.name() + "=?" +
            " WHERE " + DbOutputSequenceData.WASP_INSTANCE_FIELD.name() + "=?";
        // Bound in placeholder order: -1 for the SET value, then waspInstance for the WHERE value.
        Constant[] parameter = new Constant[] { Constant.valueOf(-1L), Constant.valueOf(waspInstance) };
        // The static helper begins and commits its own read-write transaction instead of using the
        // ensureTx/suspendTx pair the other methods use.
        PersistentStoreImpl.updateSqlCommonStatic(sql, parameter);
    }

    public void insertSequence(SequenceStore.SequenceData sequenceData) throws PersistentStoreException {
        // Stamps the record with the local instance so the scoped queries of this store can find
        // it later.
        sequenceData.setWaspInstance(waspInstance);
        insertCommon(sequenceData);
    }

    public void updateSequence(SequenceStore.SequenceData sequenceData) throws PersistentStoreException {
        sequenceData.setWaspInstance(waspInstance);
        // The update uses the EXCEPT_ENDPOINT_PATH field filter. The returned row count is how a
        // missing record is detected.
        int updCnt = updateCommon(sequenceData, DbOutputSequenceData.EXCEPT_ENDPOINT_PATH);
        // Zero rows means no row matched the record for this instance, so it is reported as an
        // error rather than ignored.
        if (updCnt == 0) {
            throw new PersistentStoreException("Record " + sequenceData + " is not in DB");
        }
    }


    /**
     * Looks up by sequence id within this instance and returns the first matching row, or null
     * when none exists.
     */
    public SequenceStore.SequenceData getSequence(String id) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Expression idCond = DbOutputSequenceData.ID_FIELD.equal(id);
            Expression pkCond = theRightWaspExprData.and(idCond);

            Query getQuery = new Query(pkCond);
            try {
                ResultSetIterator iter = getQuery.execute();
                if (!iter.hasNext()) {
                    return null;
                }
                DbOutputSequenceData sequenceData = (DbOutputSequenceData) iter.next();
                return sequenceData;
            } finally {
                // The query is closed in its own finally, before the transaction is suspended by
                // the outer finally.
                getQuery.close();
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Same flow as getSequence, but keyed on the wire id column; returns null when this instance
     * holds no such wire id.
     */
    public SequenceStore.SequenceData getSequenceFromWireId(String wireId) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Expression wireIdCond = DbOutputSequenceData.WIRE_ID_FIELD.equal(wireId);
            Expression pkCond = theRightWaspExprData.and(wireIdCond);

            Query getQuery = new Query(pkCond);
            try {
                ResultSetIterator iter = getQuery.execute();
                if (!iter.hasNext()) {
                    return null;
                }
                DbOutputSequenceData sequenceData = (DbOutputSequenceData) iter.next();
                return sequenceData;
            } finally {
                getQuery.close();
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Output sequences are never looked up by create-sequence message id, so this always throws.
     */
    public SequenceStore.SequenceData getSequenceFromCreateSequenceMessageId(String createSequenceMessageId) throws PersistentStoreException {
        throw new PersistentStoreException("This method cannot be called for output sequences");
    }


    public SequenceData findSequence(String prefix) throws PersistentStoreException {
        // Requests at most one row and returns it, or null for an empty result.
        List sequences = findSequenceInternal(prefix, 1);
        if (sequences.size() == 0) {
            return null;
        } else {
            return (SequenceStore.SequenceData) sequences.get(0);
        }
    }

    public List findSequences(String prefix) throws PersistentStoreException {
        // Passes 0 as the limit and returns the list built by findSequenceInternal unchanged.
        return findSequenceInternal(prefix, 0);
    }

    
    /**
     * A non-empty prefix becomes an id LIKE condition. A null or empty prefix selects every row of
     * this instance. The limit is handed to the Query as given.
     */
    private List findSequenceInternal(String prefix, int limit) throws PersistentStorePersistenceException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Query getQuery;

            if ((prefix != null) && (! prefix.equals(""))) {
                // Escaping makes LIKE wildcard characters in the prefix match literally; only the
                // appended % is a wildcard. For example, prefix "seq" matches ids "seq1" and
                // "seq22".
                prefix = PersistentField.escapeLikePattern(prefix);
                Expression idCond = DbOutputSequenceData.ID_FIELD.like(prefix + "%");
                Expression cond = theRightWaspExprData.and(idCond);
                getQuery = new Query(cond, DbOutputSequenceData.class, null, limit);
            } else {
                getQuery = new Query(theRightWaspExprData, DbOutputSequenceData.class, null, limit);
            }
            try {
                List results = new ArrayList();
                ResultSetIterator iter = getQuery.execute();
                while (iter.hasNext()) {
                    results.add(iter.next());
                }
                return results;
            } finally {
                getQuery.close();
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Returns the ids of this instance's sequences bound to the endpoint path. The result is an
     * empty array when none match.
     */
    public String[] findSequenceIDs(String endpointPath) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression endpointPathCond = DbOutputSequenceData.ENDPOINT_PATH_FIELD.equal(endpointPath);
            Expression cond = endpointPathCond.and(theRightWaspExprData);
            // ID_FILTER is passed to the Query with the condition; only idPK is read from each row
            // below.
            Query getQuery = new Query(cond, DbOutputSequenceData.ID_FILTER);
            try {
                List results = new ArrayList();
                ResultSetIterator iter = getQuery.execute();
                while (iter.hasNext()) {
                    DbOutputSequenceData curSeqData = (DbOutputSequenceData) iter.next();
                    results.add(curSeqData.idPK);
                }
                return (String[]) results.toArray(new String[results.size()]);
            } finally {
                getQuery.close();
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Deletes by id, restricted to this instance so an equal id held by another instance is
     * untouched.
     */
    public void removeSequence(String id) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression deleteCond = DbOutputSequenceData.ID_FIELD.equal(id);
            DeleteQuery dq = new DeleteQuery(theRightWaspExprData.and(deleteCond));
            dq.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Cached value of the wasp.instance.name initial argument, read on the first local hit in
     * findSequenceOwner.
     */
    private String waspInstanceName = null;

    /**
     * Returns the name of the instance holding the wire id. It checks the local instance first,
     * then any instance. The result is null when no row has that wire id.
     */
    public String findSequenceOwner(String wireId) throws PersistentStoreException {
        try {
            TransactionManager txMgr = PersistenceManager.getInstance().getDatabase().getTransactionManager();
            txMgr.beginReadOnly();
            try {
                {
                    // check if we have the sequence here
                    Expression sequence = DbOutputSequenceData.WIRE_ID_FIELD.equal(wireId);
                    Query checkQ = new Query(theRightWaspExprData.and(sequence));
                    // A nonzero count means the local instance owns the sequence, so its own name
                    // is returned without touching JDBC.
                    if (checkQ.countRows() != 0) {
                        if (waspInstanceName == null) {
                            waspInstanceName = (String)Wasp.getInitialArguments().get("wasp.instance.name");
                        }
                        return waspInstanceName;
                    }
                }

                // check if we have the sequence in other WASP instance
                {
                    ConnectionMonitor conn = txMgr.getConnection();
                    PreparedStatement pstmt = null;
                    try {
                        // This query has no instance condition, so it can find a row of any
                        // instance; only the first row returned is used.
                        pstmt = conn.prepareStatement("SELECT waspInstancePK FROM DbOutputSequenceData WHERE wireId=?");
                        pstmt.setString(1, wireId);

                        ResultSet rs = pstmt.executeQuery();
                        if (!rs.next()) {
                            return null;
                        }

                        // find wasp.instance.name from waspId
                        int waspId = rs.getInt(1);
                        // The first statement is closed before pstmt is reassigned; the finally
                        // below then closes only the second one.
                        conn.close(pstmt);
                        pstmt = conn.prepareStatement("SELECT waspInstanceNamePK FROM WaspInstances WHERE waspInstanceCode=?");
                        pstmt.setInt(1, waspId);
                        rs = pstmt.executeQuery();
                        if (!rs.next()) {
                            // A wire id row whose instance code has no WaspInstances entry is
                            // treated as an error, unlike a missing wire id, which gives null.
                            throw new PersistentStoreException("Cannot translate waspId to wasp.instance.name: " + waspId);
                        }

                        return rs.getString(1);
                    } finally {
                        if (pstmt != null) {
                            conn.close(pstmt);
                        }
                    }
                }

            } finally {
                // Ends the read-only transaction on every path, including the early returns and
                // thrown exceptions.
                txMgr.end();
            }
        } catch (PersistenceDbCoreException e) {
            throw new PersistentStorePersistenceException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(e);
        } catch (SQLException e) {
            throw new PersistentStorePersistenceException(e);
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

}
