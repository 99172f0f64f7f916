/*
 * Keeps the state of input sequences as DbInputSequenceData rows that belong to one wasp instance.
 * A lazily built singleton creates the table first. Its constructor then sets the processing id of
 * every row of its instance to -1. Lookups by id, wire id, create-sequence message id, id prefix
 * or endpoint path open a transaction through ensureTx, run a Query ANDed with the instance
 * condition, then close the query and suspend the transaction in finally. findSequenceOwner works
 * differently: inside a read-only transaction it uses plain JDBC to find which wasp instance holds
 * a given wire id.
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
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class InputSequenceStoreImpl extends SequenceStoreImpl implements InputSequenceStore {
    private static Category log = Category.getCategory(InputSequenceStoreImpl.class.getName());

    /**
     * Process-wide singleton, created by getInstance and cleared by destroyInstance.
     */
    private static InputSequenceStoreImpl inputInstance = null;

    private static Class[] persistentClasses = new Class[] {
                    DbInputSequenceData.class
    };

    /**
     * Separate from the flag in DestinationMessageStoreImpl, so each class creates its own tables.
     */
    private static boolean tablesCreated = false;

    /**
     * ANDed into every query and delete here, except the JDBC lookup in findSequenceOwner, so only
     * this instance's sequences are seen.
     */
    final Expression theRightWaspExprData;

    /**
     * indexes is not declared here. The flag is set only once creation has succeeded, so a failed
     * creation is tried again by the next call.
     */
    static synchronized void ensureTablesExist() throws PersistentStorePersistenceException {
        if (tablesCreated) {
            return;
        }

        final PersistenceManager pm = PersistenceManager.getInstance();
        try {
            pm.createTables(persistentClasses, indexes);
            tablesCreated = true;
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * Tables are created before the constructor, because init updates the sequence table.
     */
    public static synchronized SequenceStoreImpl getInstance() throws PersistentStoreException {
        if (inputInstance == null) {
            ensureTablesExist();
            inputInstance = new InputSequenceStoreImpl(WaspInstanceHelper.getWaspInstance());
        }
        return inputInstance;
    }

    /**
     * Resetting both fields makes the next getInstance create the tables again and rerun init.
     */
    static synchronized void destroyInstance() {
        tablesCreated = false;
        inputInstance = null;
    }

    private InputSequenceStoreImpl(int waspInstance) throws PersistentStoreException {
        super(waspInstance);
        this.theRightWaspExprData = DbInputSequenceData.WASP_INSTANCE_FIELD.equal(waspInstance);

        init();
    }

    /**
     * Runs on each construction and writes -1 into the processing id of every sequence row of this
     * instance.
     */
    private void init() throws PersistentStorePersistenceException {
        //reset processingId
        final String sql = "UPDATE " + DbInputSequenceData.PERS_CLASS.getName() + " SET "
                + DbInputSequenceData.PROCESSING_ID_FIELD.name() + "=?"
                + " WHERE " + DbInputSequenceData.WASP_INSTANCE_FIELD.name() + "=?";

        // Values bind in placeholder order: processing id, then instance.
        Constant[] parameter = {
            Constant.valueOf(-1L),
            Constant.valueOf(waspInstance)
        };
        PersistentStoreImpl.updateSqlCommonStatic(sql, parameter);

    }


    public void insertSequence(SequenceStore.SequenceData sequenceData) throws PersistentStoreException {
        // Overwrites the instance on the caller's object, so the stored row always belongs to this
        // instance whatever value the caller set.
        sequenceData.setWaspInstance(waspInstance);
        insertCommon(sequenceData);
    }    

    public void updateSequence(SequenceStore.SequenceData sequenceData) throws PersistentStoreException {
        sequenceData.setWaspInstance(waspInstance);
        // EXCEPT_ENDPOINT_PATH is passed as the field filter. A count of 0 means no row matched,
        // for example after removeSequence, and is reported as an exception instead of being
        // ignored.
        int updCnt = updateCommon(sequenceData, DbInputSequenceData.EXCEPT_ENDPOINT_PATH);
        if (updCnt == 0) {
            throw new PersistentStoreException("Record "+sequenceData+" is not in DB");
        }
    }    

    /**
     * Returns null when no row matches and the first row when one does. The object comes from
     * next() before the finally block closes the query.
     */
    public SequenceStore.SequenceData getSequence(String id) throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Expression idCond = DbInputSequenceData.ID_FIELD.equal(id);
            Expression pkCond = theRightWaspExprData.and(idCond);

            Query getQuery = new Query(pkCond);
            try {
                ResultSetIterator iter = getQuery.execute();

                if (!iter.hasNext()) {
                    return null;
                }

                DbInputSequenceData sequenceData = (DbInputSequenceData) iter.next();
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
     * Same flow as getSequence, matching on the wire id.
     */
    public SequenceStore.SequenceData getSequenceFromWireId(String wireId) throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Expression wireIdCond = DbInputSequenceData.WIRE_ID_FIELD.equal(wireId);
            Expression pkCond = theRightWaspExprData.and(wireIdCond);

            Query getQuery = new Query(pkCond);
            try {
                ResultSetIterator iter = getQuery.execute();

                if (!iter.hasNext()) {
                    return null;
                }

                DbInputSequenceData sequenceData = (DbInputSequenceData) iter.next();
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
     * Same flow as getSequence, matching on the id of the create-sequence message.
     */
    public SequenceStore.SequenceData getSequenceFromCreateSequenceMessageId(String createSequenceMessageId) throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Expression csIdCond = DbInputSequenceData.CREATE_SEQUENCE_MESSAGE_ID.equal(createSequenceMessageId);
            Expression pkCond = theRightWaspExprData.and(csIdCond);

            Query getQuery = new Query(pkCond);
            try {
                ResultSetIterator iter = getQuery.execute();

                if (!iter.hasNext()) {
                    return null;
                }

                DbInputSequenceData sequenceData = (DbInputSequenceData) iter.next();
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

    public SequenceStore.SequenceData findSequence(String prefix) throws PersistentStoreException {
        // Asks for at most one row and returns null when the list is empty.
        List sequences = findSequenceInternal(prefix, 1);
        if (sequences.size()==0) {
            return null;
        }
        return (SequenceStore.SequenceData) sequences.get(0);
    }

    public List findSequences(String prefix) throws PersistentStoreException {
        // Passes 0 as the limit instead of the 1 used by findSequence.
        return findSequenceInternal(prefix, 0);
    }

    private List findSequenceInternal(String prefix, int limit) throws PersistentStorePersistenceException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            Query getQuery;
            // A null or empty prefix lists every sequence of this instance. Otherwise the prefix
            // is escaped and a trailing % appended, so "ab" becomes the pattern "ab%" matched
            // against the id.
            if (prefix != null && !prefix.equals("")) {
                prefix = PersistentField.escapeLikePattern(prefix);
                Expression idCond = DbInputSequenceData.ID_FIELD.like(prefix+ "%");
                Expression cond = theRightWaspExprData.and(idCond);
                // No ordering is given, so rows come back in whatever order the database returns
                // them.
                getQuery = new Query(cond, DbInputSequenceData.class, null, limit);
            } else {
                getQuery = new Query(theRightWaspExprData,DbInputSequenceData.class, null, limit);   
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

    public String[] findSequenceIDs(String endpointPath) throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression endpointPathCond = DbInputSequenceData.ENDPOINT_PATH_FIELD.equal(endpointPath);
            Expression cond = endpointPathCond.and(theRightWaspExprData);
            // ID_FILTER loads only the id field. If no sequence has that endpoint path, an empty
            // array is returned.
            Query getQuery = new Query(cond, DbInputSequenceData.ID_FILTER);

            try {
                List results = new ArrayList();
                ResultSetIterator iter = getQuery.execute();

                while (iter.hasNext()) {
                    DbInputSequenceData curSeqData = (DbInputSequenceData) iter.next();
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
    
    public void removeSequence(String id) throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression deleteCond = DbInputSequenceData.ID_FIELD.equal(id);
            // Deletes only the sequence row of this instance.
            DeleteQuery dq = new DeleteQuery(theRightWaspExprData.and(deleteCond));
            dq.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }
    /**
     * Filled on first use from the wasp initial arguments and kept for the life of this store
     * object.
     */
    private String waspInstanceName = null;

    /**
     * Returns this instance's name when it owns the wire id. Otherwise it returns the name of
     * whichever instance stores it, or null if no instance stores it. A code with no entry in
     * WaspInstances raises an exception.
     */
    public String findSequenceOwner(String wireId) throws PersistentStoreException {
        try {
            final TransactionManager txMgr =
                    PersistenceManager.getInstance().getDatabase().getTransactionManager();
            txMgr.beginReadOnly();
            try {

                Expression sequence = DbInputSequenceData.WIRE_ID_FIELD.equal(wireId);
                Query checkQ = new Query(theRightWaspExprData.and(sequence));
                // A zero count means no row of this instance has the wire id, so other instances
                // are searched.
                if (checkQ.countRows() == 0) {
                    //JDBC access to desired column
                    final ConnectionMonitor conn = txMgr.getConnection();
                    PreparedStatement pstmt = null;
                    try {
                        //read waspId
                        pstmt = conn.prepareStatement("SELECT waspInstancePK FROM DbInputSequenceData WHERE wireId=?");
                        pstmt.setString(1, wireId);
                        ResultSet rs = pstmt.executeQuery();
                        if (!rs.next()) {
                            return null;
                        }
                        final int waspId = rs.getInt(1);
                        // The first statement is closed before the variable is reused, so the
                        // finally block only has to close the one held last.
                        conn.close(pstmt);
                        //read wasp.instance.name
                        pstmt = conn.prepareStatement("SELECT waspInstanceNamePK FROM WaspInstances WHERE waspInstanceCode=?");
                        pstmt.setInt(1, waspId);
                        rs = pstmt.executeQuery();
                        if (!rs.next()) {
                            throw new PersistentStoreException("Cannot translate waspId to wasp.instance.name: " + waspId);
                        }
                        // The name comes from the WaspInstances row whose code matches the owner
                        // found above.
                        return rs.getString(1);
                    } finally {
                        if (pstmt != null) {
                            conn.close(pstmt);
                        }
                    }
                } else {
                    if (waspInstanceName == null) {
                        waspInstanceName = (String) Wasp.getInitialArguments().get("wasp.instance.name");
                    }
                    return waspInstanceName;
                }
            } finally {
                // Ends the read-only transaction on every path, including the early returns and
                // exceptions inside.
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
