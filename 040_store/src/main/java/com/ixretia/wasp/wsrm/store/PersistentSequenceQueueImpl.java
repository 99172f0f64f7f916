/*
 * Persists the queue membership of sequences in DbSequenceQueue. Each row ties a sequence id and
 * its output flag to a queue id with a priority, scoped to the local WASP instance through
 * theRightWaspExprQueue. getInstance lazily creates the table with its index and builds the single
 * shared object. Each operation opens or joins a transaction with DbTerminatorHelper.ensureTx and
 * releases it with DbTerminator.suspendTx in a finally block. getFirstSequence reads the
 * highest-priority entry of one queue, and the removeSequence overloads delete from one queue or
 * from every queue.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.OrderBy;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.query.Query;

import org.ixretia.logging.Category;
import org.ixretia.wasp.transaction.db.DbTerminator;
import org.ixretia.wasp.wsrm.store.PersistentSequenceQueue;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

public class PersistentSequenceQueueImpl extends PersistentStoreImpl implements PersistentSequenceQueue {

    private static final Category log = Category.getCategory(PersistentSequenceQueueImpl.class.getName());

    private static PersistentSequenceQueueImpl instance = null;

    private static Class[] persistentClasses = new Class[] { DbSequenceQueue.class };

    /**
     * Index on instance, queue id and priority, the same columns getFirstSequence filters on and
     * sorts by.
     */
    private static PersistentFieldCollection maxSeqPriorityIndex = new PersistentFieldCollection(DbSequenceQueue.class,
            new String[] {
                "waspInstancePK",
                "queueIdPK",
                "priority"
            });

    private static PersistentFieldCollection[] indexes = new PersistentFieldCollection[] {
        maxSeqPriorityIndex
    };

    private boolean tablesCreated = false;

    /**
     * Calls createTables on each invocation, with no success flag; getInstance calls it only while
     * no instance exists.
     */
    static synchronized void ensureTablesExist() throws PersistentStorePersistenceException {
        PersistenceManager pm = PersistenceManager.getInstance();
        try {
            pm.createTables(persistentClasses, indexes);
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * Creates the table and index before the first store is built; later calls return the same
     * object until destroyInstance clears it.
     */
    public static synchronized PersistentSequenceQueueImpl getInstance() throws PersistentStoreException {
        if (instance == null) {
            ensureTablesExist();
            instance = new PersistentSequenceQueueImpl(WaspInstanceHelper.getWaspInstance());
        }
        return instance;
    }

    /**
     * Condition WASP_INSTANCE_FIELD = local instance, ANDed into every query and delete of this
     * class.
     */
    final Expression theRightWaspExprQueue;

    private PersistentSequenceQueueImpl(int _waspInstance) throws PersistentStoreException {
        super(_waspInstance);
        this.theRightWaspExprQueue = DbSequenceQueue.WASP_INSTANCE_FIELD.equal(_waspInstance);
    }

    static synchronized void destroyInstance() {
        instance = null;
    }

    public void enqueueSequence(String id, boolean output, String queueID, long priority) throws PersistentStoreException {
        // The record carries the local instance, so the scoped queries of this class will see it.
        DbSequenceQueue queueData = new DbSequenceQueue(waspInstance, id, output, queueID, priority);

        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            persMgr.insert(queueData);
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    public void updateSequence(String id, boolean output, String queueID, long priority) throws PersistentStoreException {
        DbSequenceQueue queueData = new DbSequenceQueue(waspInstance, id, output, queueID, priority);
        // Passing null as the filter asks the persistence manager for an update with no field
        // filter. The returned row count is not examined.
        updateCommon(queueData, null);
    }

    /**
     * Deletes the entry matching id, output flag and queue id, so the same sequence stays queued
     * in other queues.
     */
    public void removeSequence(String id, boolean output, String queueID) throws PersistentStorePersistenceException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression seqIdCond = DbSequenceQueue.ID_PERS_FIELD.equal(id);
            Expression outputCond = DbSequenceQueue.OUTPUT_PERS_FIELD.equal(output);
            Expression queueIdCond = DbSequenceQueue.QUEUE_ID_PERS_FIELD.equal(queueID);
            Expression deleteCond = seqIdCond.and(outputCond).and(queueIdCond);
            DeleteQuery dq = new DeleteQuery(theRightWaspExprQueue.and(deleteCond));
            dq.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Row shape for getFirstSequence. The Query maps rows into this class, and its public idPK,
     * outputPK and priority fields carry the values the getters return.
     */
    public static class QueueRecordImpl implements PersistentSequenceQueue.QueueRecord {
        public String idPK;
        public boolean outputPK;
        public long priority;

        public String getID() {
            return idPK;
        }

        public boolean isOutput() {
            return outputPK;
        }

        public long getPriority() {
            return priority;
        }

        public String toString() {
            return "QueueRecordImpl: id=" + idPK + " output=" + outputPK + " priority=" + priority;
        }
    }

    /**
     * Sorts the queue's entries by priority descending and keeps one row. For priorities 3, 7 and
     * 5 it returns the entry with 7. It returns null for an empty queue.
     */
    public QueueRecord getFirstSequence(String queueId) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression chooseQueue = DbSequenceQueue.QUEUE_ID_PERS_FIELD.equal(queueId);
            OrderBy order = new OrderBy();
            order.addDesc(DbSequenceQueue.PRIORITY_PERS_FIELD);
            Query firstInQueue = new Query(theRightWaspExprQueue.and(chooseQueue), QueueRecordImpl.class, order, 1);
            try {
                ResultSetIterator i = firstInQueue.execute();
                if (i.hasNext()) {
                    return (QueueRecord) i.next();
                } else {
                    return null;
                }
            } finally {
                firstInQueue.close();
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Drops the sequence with this id and output flag from every queue of this instance.
     */
    public void removeSequence(String id, boolean output) throws PersistentStoreException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression deleteFromQueueCond = DbSequenceQueue.ID_PERS_FIELD.equal(id).and(DbSequenceQueue.OUTPUT_PERS_FIELD.equal(output));
            DeleteQuery queueDq = new DeleteQuery(theRightWaspExprQueue.and(deleteFromQueueCond));
            queueDq.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


}
