/*
 * Keeps received messages as DbDestinationMessage rows that belong to one wasp instance and are
 * keyed by sequence id and message number, each carrying blocked, active and marked flags and a
 * receive time. The lazily built singleton first makes sure the table and its composite index
 * exist. Its constructor then sets every row of its instance to blocked and not active. Callers
 * insert messages, mark or activate them one by one, switch blocking for a whole sequence, and
 * fetch rows that are marked, not blocked and not active, earliest first. Queries built here open
 * a transaction through DbTerminatorHelper.ensureTx and suspend it in a finally block.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.OrderBy;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.query.PersistentFieldFilter;
import com.ixretia.persistence.query.PersistentFieldFilterImpl;
import com.ixretia.persistence.query.Query;

import java.io.Externalizable;
import java.util.Iterator;

import org.ixretia.wasp.transaction.db.DbTerminator;
import org.ixretia.wasp.wsrm.store.DestinationMessageStore;
import org.ixretia.wasp.wsrm.store.MessageStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

public class DestinationMessageStoreImpl extends MessageStoreImpl implements DestinationMessageStore {
    private static Category log = Category.getCategory("com.ixretia.wasp.persistentstore.DbDestinationMsgPersistentStore");
    /**
     * Process-wide singleton, built by getInstance and cleared by destroyInstance.
     */
    private static DestinationMessageStoreImpl instance = null;

    private static final Class[] PERSISTENT_CLASSES = {DbDestinationMessage.class};
    /**
     * The columns follow the equality tests on instance, blocked, active and marked, then the time
     * ordering, that select(int, ClassLoader) uses.
     */
    private static final PersistentFieldCollection INSTANCE_BLOCKED_ACTIVE_MARKED_TIME = new PersistentFieldCollection();
    static {
        INSTANCE_BLOCKED_ACTIVE_MARKED_TIME.add(DbDestinationMessage.WASP_INSTANCE_FIELD);
        INSTANCE_BLOCKED_ACTIVE_MARKED_TIME.add(DbDestinationMessage.BLOCKED_FIELD);
        INSTANCE_BLOCKED_ACTIVE_MARKED_TIME.add(DbDestinationMessage.ACTIVE_FIELD);
        INSTANCE_BLOCKED_ACTIVE_MARKED_TIME.add(DbDestinationMessage.MARKED_FIELD);
        INSTANCE_BLOCKED_ACTIVE_MARKED_TIME.add(DbDestinationMessage.TIME_FIELD);
    }
    private static final PersistentFieldCollection[] INDEXES =
            {INSTANCE_BLOCKED_ACTIVE_MARKED_TIME};
    /**
     * Shared by all callers of ensureTablesExist, including the management class, and reset by
     * destroyInstance.
     */
    private static boolean tablesCreated = false;

    /**
     * Limits deletes and selects to this instance's rows, so several wasp instances can share one
     * table without touching each other's messages.
     */
    private final Expression theRightWaspExpr;

    /**
     * The flag is set only once createTables has succeeded. If creation fails, the next call
     * tries again.
     */
    static synchronized void ensureTablesExist() throws PersistentStorePersistenceException {
        if (tablesCreated) {
            return;
        }

        final PersistenceManager pm = PersistenceManager.getInstance();
        try {
            pm.createTables(PERSISTENT_CLASSES, INDEXES);
            tablesCreated = true;
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * Tables must exist before the constructor runs, because init issues an UPDATE against the
     * message table.
     */
    public static synchronized DestinationMessageStoreImpl getInstance() throws PersistentStoreException {
        if (instance == null) {
            ensureTablesExist();
            instance = new DestinationMessageStoreImpl(WaspInstanceHelper.getWaspInstance());
        }
        return instance;
    }

    /**
     * Clearing both fields makes the next getInstance create the tables again and rerun the reset
     * in init.
     */
    static synchronized void destroyInstance() {
        tablesCreated = false;
        instance = null;
    }

    private DestinationMessageStoreImpl(int waspInstance) throws PersistentStoreException {
        super(waspInstance);
        theRightWaspExpr = DbDestinationMessage.WASP_INSTANCE_FIELD.equal(waspInstance);        

        init();
    }

    /**
     * Runs on every construction, so after a restart or destroyInstance no stored message of this
     * instance passes the filter in select(int, ClassLoader) until setBlocked clears blocking for
     * its sequence.
     */
    private void init() throws PersistentStoreException {
        // set all message to be not active and block ex:new message will not be delivered
        final String sql = "UPDATE " + DbDestinationMessage.TABLE_NAME + " SET blocked=?, active=?"
                    + " WHERE waspInstancePK=?";
        // Values bind in placeholder order: blocked=true, active=false, then this instance.
        Constant[] parameters = {
            Constant.valueOf(true),
            Constant.valueOf(false),
            Constant.valueOf(waspInstance),
        };
        PersistentStoreImpl.updateSqlCommonStatic(sql, parameters);
    }

    public void insert(String sequenceId, long messageNumber,
                       Externalizable message, boolean marked,
                       long timeWhenReceived) throws PersistentStoreException {
        // Builds the whole row for this instance and key, with the two boolean arguments fixed to
        // false, and hands it to insertCommon.
        DbDestinationMessage dbData = new DbDestinationMessage(waspInstance, sequenceId,
                messageNumber, false, false, timeWhenReceived, marked, message);
        insertCommon(dbData);
    }    

    /**
     * Only the three key fields and marked are filled in, and MARKED_FILTER is handed to
     * updateCommon with them to pick the column to write.
     */
    public void setMarked(String sequenceId, long messageNumber) throws PersistentStoreException {
        DbDestinationMessage dbData = new DbDestinationMessage();
        dbData.waspInstancePK = waspInstance;
        dbData.sequenceIdPK = sequenceId;
        dbData.messageNumberPK = messageNumber;

        dbData.marked = true;

        updateCommon(dbData, DbDestinationMessage.MARKED_FILTER);
    }

    public void delete(String sequenceId, long messageNumber) throws PersistentStoreException {
        // The finally block suspends the terminator whether the delete succeeds or throws.
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression seqCond = DbDestinationMessage.SEQUENCE_ID_FIELD.equal(sequenceId);
            Expression msgNumCond = DbDestinationMessage.MSG_NUM_FIELD.equal(messageNumber);
            // Removes at most the rows matching this instance, sequence and message number
            // together.
            DeleteQuery deleteQ = new DeleteQuery(theRightWaspExpr.and(seqCond.and(msgNumCond)));
            deleteQ.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }

    /**
     * Projection target for select(int, ClassLoader). Only message and time are loaded into it, as
     * MESSAGE_AND_TIME_FILTER names.
     */
    public static class MessageRecordImpl implements MessageStore.MessageRecord {
        public Externalizable message;
        public long timeWhenReceived;

        public Externalizable getMessage() {
            return message;
        }

        public long getTime() {
            return timeWhenReceived;
        }
    }
    /**
     * The field names given here must match those declared in MessageRecordImpl.
     */
    private static final PersistentFieldFilter MESSAGE_AND_TIME_FILTER =
            PersistentFieldFilterImpl.getPositiveFilter(
                                            MessageRecordImpl.class,
                                            new String[] {"message", "timeWhenReceived"});

    /**
     * number goes to the Query as its row limit. The wrapper returned turns each result into a
     * MessageStore.MessageRecord loaded with the given class loader.
     */
    public Iterator /*MessageStore.MessageRecord*/ select(int number, ClassLoader classLoader)
            throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        MessageStoreImpl.QueryResultSetIteratorWrapper wrapper;
        try {
            // Get not blocked, not active and marked entries ordered from earliest
            // For each of them  get real message       
            Expression notBlocked = DbDestinationMessage.BLOCKED_FIELD.equal(false);
            Expression notActive = DbDestinationMessage.ACTIVE_FIELD.equal(false);
            Expression isMarked = DbDestinationMessage.MARKED_FIELD.equal(true);

            Expression cond = theRightWaspExpr.and(notBlocked).and(notActive).and(isMarked);
            OrderBy order = new OrderBy();
            order.addAsc(DbDestinationMessage.TIME_FIELD);
            Query getQ = new Query(cond, MessageRecordImpl.class, order, MESSAGE_AND_TIME_FILTER, number);

            // Once built, the wrapper holds the open query. If building it fails, no one else
            // holds the query, so it is closed here before the exception is rethrown.
            try {
                wrapper = new QueryResultSetIteratorWrapper(getQ, classLoader);
            } catch (PersistenceException e) {
                getQ.close();
                throw e;
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }

        return wrapper;
    }


    /**
     * Differs from selectMessage only in calling selectCommon rather than selectCommonNoNullCheck.
     * Both read just the message column through MESSAGE_FILTER and return the message field of the
     * row.
     */
    public Externalizable select(String sequenceId, long messageNumber,
                                       ClassLoader classLoader)
                throws PersistentStoreException {
        DbDestinationMessage msg = (DbDestinationMessage)
                selectCommon(theRightWaspExpr,
                                DbDestinationMessage.SEQUENCE_ID_FIELD, sequenceId,
                                DbDestinationMessage.MSG_NUM_FIELD, messageNumber,
                                DbDestinationMessage.MESSAGE_FILTER, classLoader);
        return msg.message;
    }

    public Externalizable selectMessage(String sequenceId, long messageNumber,
                                       ClassLoader classLoader)
                throws PersistentStoreException {
        DbDestinationMessage msg = (DbDestinationMessage)
                selectCommonNoNullCheck(theRightWaspExpr,
                                DbDestinationMessage.SEQUENCE_ID_FIELD, sequenceId,
                                DbDestinationMessage.MSG_NUM_FIELD, messageNumber,
                                DbDestinationMessage.MESSAGE_FILTER, classLoader);
        return msg.message;
    }

    /**
     * Same pattern as setMarked, writing only the active column through ACTIVE_FILTER.
     */
    public void setActive(String sequenceId, long messageNumber) throws PersistentStoreException {
        DbDestinationMessage dbData = new DbDestinationMessage();
        dbData.waspInstancePK = waspInstance;
        dbData.sequenceIdPK = sequenceId;
        dbData.messageNumberPK = messageNumber;

        dbData.active = true;

        updateCommon(dbData, DbDestinationMessage.ACTIVE_FILTER);
    }       

    /**
     * Acts on every message of the sequence within this instance, unlike setMarked and setActive,
     * which act on one message. Column names come from the field constants.
     */
    public void setBlocked(String sequenceId, boolean newValue) throws PersistentStoreException {
        final String sql = "UPDATE " + DbDestinationMessage.TABLE_NAME +
                " SET " + DbDestinationMessage.BLOCKED_FIELD.name() + "=?" +
                " WHERE " + DbDestinationMessage.SEQUENCE_ID_FIELD.name() + "=?" +
                "  AND " + DbDestinationMessage.WASP_INSTANCE_FIELD.name() + "=?";

        // Values bind in placeholder order: new flag, sequence id, instance.
        Constant[] parameters = {
            Constant.valueOf(newValue),
            Constant.valueOf(sequenceId),
            Constant.valueOf(waspInstance),
        };

        updateSqlCommon(sql, parameters);
    }
       
    /**
     * Deletes all messages of the sequence for this instance only, through the inherited helper.
     */
    public void deleteAll(String sequenceId) throws PersistentStoreException {
        deleteAll(theRightWaspExpr, DbDestinationMessage.SEQUENCE_ID_FIELD, sequenceId);
    }

}
