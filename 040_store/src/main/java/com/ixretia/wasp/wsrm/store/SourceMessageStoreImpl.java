/*
 * Stores outgoing reliable-messaging messages in a database table, one row per sequence and
 * message number, scoped to the running instance number. getInstance() creates the table and its
 * index once, then builds a single store whose constructor marks every row of this instance
 * blocked and not active. Senders insert rows, and select(int, ...) returns messages that are
 * neither blocked nor active, oldest time first. setBlocked, setActive, clearActive and
 * updateTimeToReschedule move rows in and out of that selectable set, and delete/deleteAll remove
 * them. Each database method pairs DbTerminatorHelper.ensureTx() with DbTerminator.suspendTx() in
 * a finally block.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.PersistenceSqlException;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.OrderBy;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.query.PersistentFieldFilter;
import com.ixretia.persistence.query.PersistentFieldFilterImpl;
import com.ixretia.persistence.query.Query;

import java.io.Externalizable;
import java.sql.SQLException;
import java.util.Iterator;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.db.DbTerminator;
import org.ixretia.wasp.wsrm.store.MessageStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SourceMessageStore;

public class SourceMessageStoreImpl extends MessageStoreImpl implements
        SourceMessageStore {

    // ******************************************************************************
    // *************** prepare table schema *****************************************
    // ******************************************************************************
    private static Category log = Category.getCategory(
            "com.ixretia.wasp.persistentstore.DbSourceMsgPersistentStore"
    );

    // instance
    private static SourceMessageStoreImpl instance = null;

    /**
     * The table classes handed to createTables; indexes below belongs to this same call.
     */
    private static final Class[] persistentClasses = new Class[] {
            DbSourceMessage.class
    };

    /**
     * This index covers instance, blocked, active and time, which are the three filters and the
     * sort column of the select(int, ClassLoader) query.
     */
    private static final PersistentFieldCollection instanceBlockedActiveTime = new PersistentFieldCollection();
    static {
        instanceBlockedActiveTime.add(DbSourceMessage.WASP_INSTANCE_FIELD);
        instanceBlockedActiveTime.add(DbSourceMessage.BLOCKED_FIELD);
        instanceBlockedActiveTime.add(DbSourceMessage.ACTIVE_FIELD);
        instanceBlockedActiveTime.add(DbSourceMessage.TIME_FIELD);
    }

    private static final PersistentFieldCollection[] indexes = new PersistentFieldCollection[] {
            instanceBlockedActiveTime
    };

    /**
     * Guarded by the class lock held in ensureTablesExist and destroyInstance.
     */
    private static boolean tablesCreated = false;

    /**
     * The class lock makes concurrent callers create the tables at most once; a failed creation is
     * tried again by the next call. destroyInstance() resets the flag.
     */
    static synchronized void ensureTablesExist()
            throws PersistentStorePersistenceException {
        if (tablesCreated) {
            return;
        }
        PersistenceManager pm = PersistenceManager.getInstance();
        try {
            pm.createTables(persistentClasses, indexes);
            // The flag is set only after createTables returns, so a failure leaves it false.
            tablesCreated = true;

        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }

    }

    /**
     * Lazy singleton: the table is ensured before the constructor runs, because the constructor
     * immediately updates rows in it.
     */
    public static synchronized SourceMessageStoreImpl getInstance()
            throws PersistentStoreException {
        if (instance == null) {
            SourceMessageStoreImpl.ensureTablesExist();
            instance = new SourceMessageStoreImpl(WaspInstanceHelper
                    .getWaspInstance());
        }
        return instance;
    }

    /**
     * Resetting both fields makes the next getInstance() call createTables again and rerun init()
     * on a new store.
     */
    static synchronized void destroyInstance() {
        SourceMessageStoreImpl.tablesCreated = false;
        instance = null;
    }


    /**
     * waspInstance field equals this store's instance. Every query and delete below ANDs it in,
     * and the raw SQL updates repeat it as a parameter, so one instance never reads or changes
     * another's rows.
     */
    private final Expression theRightWaspExpr;


    private SourceMessageStoreImpl(int waspInstance)
            throws PersistentStorePersistenceException {
        super(waspInstance);
        this.theRightWaspExpr = DbSourceMessage.WASP_INSTANCE_FIELD
                        .equal(waspInstance);
        init();
    }


    /**
     * On startup every row of this instance is set to blocked=true and active=false. Since
     * select(int, ...) skips blocked and active rows, no leftover message is returned until
     * setBlocked(sequenceId, false) unblocks its sequence.
     */
    private void init()
            throws PersistentStorePersistenceException {
        String sql = "UPDATE "
                + DbSourceMessage.TABLE_NAME + " SET "
                + DbSourceMessage.BLOCKED_FIELD.name() + "=?" + " , "
                + DbSourceMessage.ACTIVE_FIELD.name() + "=?" + " WHERE "
                + DbSourceMessage.WASP_INSTANCE_FIELD.name() + "=?";
        Constant[] parameter = new Constant[]{Constant.valueOf(true),
                Constant.valueOf(false), Constant.valueOf(waspInstance)};
        PersistentStoreImpl.updateSqlCommonStatic(sql, parameter);
    }



    public void insert(
            String sequenceId,
            long messageNumber,
            Externalizable message,
            Externalizable metaData,
            long timeToReschedule,
            boolean active
    ) throws PersistentStoreException {
        // New rows start unblocked, with the given active flag, time and metadata. The message
        // slot is passed as null here and written separately below.
        DbSourceMessage dbData = new DbSourceMessage(
                waspInstance,
                sequenceId,
                messageNumber,
                false,
                active,
                timeToReschedule,
                metaData,
                null);

        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            TransactionManager tm = persMgr.getDatabase().getTransactionManager();
            // The insert and the follow-up update share one read-write transaction, so a failure
            // in either leaves neither in the table.
            tm.beginReadWrite();
            boolean ok = false;
            try {
                persMgr.insert(dbData);
                dbData.message = message;
                // The update is limited by MESSAGE_FILTER, so only the message column is written
                // to the row just inserted.
                persMgr.update(dbData, DbSourceMessage.MESSAGE_FILTER);

                tm.commit();
                ok = true;
            } finally {
                // ok is set only after commit, so any exception, including an unchecked one, rolls
                // back.
                if (!ok) {
                    tm.rollback();
                }
            }
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(new PersistenceDbCoreException(e));
        } catch (SQLException e) {
            throw new PersistentStorePersistenceException(new PersistenceSqlException(e));
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Iterator over a metadata query that hands back only each row's metadata object instead of
     * the whole DbSourceMessage.
     */
    private static class SelectMetadaIteratorWrappper extends
            QueryResultSetIteratorWrapper {
        SelectMetadaIteratorWrappper(Query query, ClassLoader loader)
                throws PersistenceException {
            super(query, loader);


        }

        public Object next() {
            return ((DbSourceMessage) super.next()).metadata;
        }

    }

    /**
     * Returns metadata for the messages of one sequence whose numbers fall in intervals. An empty
     * set throws IllegalArgumentException from createMsgNumCond, and the transaction is still
     * suspended in finally.
     */
    public Iterator selectMetadata(
            String sequenceId,
            LongSet intervals,
            ClassLoader classLoader
    )
            throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        SelectMetadaIteratorWrappper wrappper;
        try {
            Expression seqCond = DbSourceMessage.SEQUENCE_ID_FIELD
                    .equal(sequenceId);
            Expression msgNumCond = createMsgNumCond(intervals);
            Expression getCond = theRightWaspExpr.and(seqCond.and(msgNumCond));

            Query getQ = new Query(getCond,
                    DbSourceMessage.METADATA_FILTER);

            // If building the iterator fails, the query is closed here. Otherwise the returned
            // iterator owns the open query.
            try {
                wrappper = new SelectMetadaIteratorWrappper(getQ, classLoader);
            } catch (PersistenceException e) {
                getQ.close();
                throw e;
            }

        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
        return wrappper;

    }


    /**
     * ORs one BETWEEN per interval point. For example, points 1..3 and 7..7 give number BETWEEN 1
     * AND 3 OR number BETWEEN 7 AND 7. A set with no points throws instead of returning null,
     * which would make no valid condition.
     */
    private Expression createMsgNumCond(
            LongSet intervals
    ) {
        Expression msgNumCond = null;
        for (Iterator intervalIter = intervals.getPoints(); intervalIter
                .hasNext(); ) {
            LongSet.LongPoint cpoint = (LongSet.LongPoint) intervalIter.next();

            long clower = cpoint.getLower();
            long cupper = cpoint.getUpper();

            Expression cbetweenEpr = DbSourceMessage.MSG_NUM_FIELD.between(
                    clower, cupper);
            if (msgNumCond == null) {
                msgNumCond = cbetweenEpr;
            } else {
                msgNumCond = msgNumCond.or(cbetweenEpr);
            }
        }
        if (msgNumCond == null) {
            throw new IllegalArgumentException("Param 'intervals' is empty");
        }
        return msgNumCond;
    }

    /**
     * Only the key fields and active are filled in. ACTIVE_FILTER limits the update to the active
     * column of that one row.
     */
    public void setActive(
            String sequenceId,
            long messageNumber
    )
            throws PersistentStoreException {
        DbSourceMessage dbData = new DbSourceMessage();
        dbData.waspInstancePK = waspInstance;
        dbData.sequenceIdPK = sequenceId;
        dbData.messageNumberPK = messageNumber;

        dbData.active = true;


        updateCommon(dbData, DbSourceMessage.ACTIVE_FILTER);
    }

    /**
     * Writing active=false together with the new time puts the message back into the set that
     * select(int, ...) can return, at its new position in time order.
     */
    public void updateTimeToReschedule(
            String sequenceId,
            long messageNumber,
            long timeToReschedule
    )
            throws PersistentStoreException {
        DbSourceMessage dbData = new DbSourceMessage();
        dbData.waspInstancePK = waspInstance;
        dbData.sequenceIdPK = sequenceId;
        dbData.messageNumberPK = messageNumber;

        dbData.active = false;
        dbData.timeToReschedule = timeToReschedule;

        updateCommon(dbData, DbSourceMessage.TIME_ACTIVE_FILTER);
    }



    public void delete(String sequenceId, LongSet intervals)
            throws PersistentStoreException {
        // An empty set is a silent no-op here, unlike selectMetadata, where it throws.
        if (intervals.isEmpty()) {
            return;
        }
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        try {
            Expression seqCond = DbSourceMessage.SEQUENCE_ID_FIELD
                    .equal(sequenceId);
            Expression msgNumCond = createMsgNumCond(intervals);
            Expression deleteCond = theRightWaspExpr.and(seqCond.and(msgNumCond));


            DeleteQuery deleteQ = new DeleteQuery(deleteCond);

            deleteQ.execute();

        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Sets the blocked flag on every message of the sequence within this instance with one
     * parameterized UPDATE.
     */
    public void setBlocked(
            String sequenceId,
            boolean newValue
    ) throws PersistentStoreException {

        String sql = "UPDATE "
                + DbSourceMessage.TABLE_NAME + " SET "
                + DbSourceMessage.BLOCKED_FIELD.name() + "=?" + " WHERE "
                + DbSourceMessage.SEQUENCE_ID_FIELD.name() + "=?" + "  AND "
                + DbSourceMessage.WASP_INSTANCE_FIELD.name() + "=?";
        Constant[] parameters = new Constant[] {Constant.valueOf(newValue),
                Constant.valueOf(sequenceId),
                Constant.valueOf(waspInstance)};


        updateSqlCommon(sql, parameters);
    }


    /**
     * Marks every message of the sequence within this instance not active, which makes unblocked
     * ones selectable again.
     */
    public void clearActive(String sequenceId)
            throws PersistentStoreException {
        String sql = "UPDATE "
                + DbSourceMessage.TABLE_NAME + " SET "
                + DbSourceMessage.ACTIVE_FIELD.name() + "=?" + " WHERE "
                + DbSourceMessage.SEQUENCE_ID_FIELD.name() + "=?" + "  AND "
                + DbSourceMessage.WASP_INSTANCE_FIELD.name() + "=?";
        Constant[] parameters = new Constant[] {Constant.valueOf(false),
                Constant.valueOf(sequenceId),
                Constant.valueOf(waspInstance)};


        updateSqlCommon(sql, parameters);
    }



    /**
     * The row shape for select(int, ...): the query fills these public fields, and the record
     * interface exposes them.
     */
    public static class MessageRecordImpl implements MessageStore.MessageRecord {
        public Externalizable message;

        public long timeToReschedule;

        public Externalizable getMessage() {
            return this.message;
        }


        public long getTime() {
            return this.timeToReschedule;
        }
    }

    /**
     * These field names must match MessageRecordImpl's public fields. Only those two are loaded by
     * the query.
     */
    private static final PersistentFieldFilter MESSAGE_TIME_FILTER = PersistentFieldFilterImpl
            .getPositiveFilter(MessageRecordImpl.class, new String[] {"message", "timeToReschedule"});

    /**
     * Picks messages of this instance that are neither blocked nor active, in ascending time
     * order. It passes number, the order and the field filter to the Query, and the wrapper owns
     * the query once it is built.
     */
    public Iterator select(
            int number,
            ClassLoader classLoader)
            throws PersistentStoreException {
        DbTerminator terminator = DbTerminatorHelper.ensureTx();
        QueryResultSetIteratorWrapper wrapper;
        try {
            Expression notBlocked = DbSourceMessage.BLOCKED_FIELD
                    .equal(false);


            Expression notActive = DbSourceMessage.ACTIVE_FIELD
                    .equal(false);

            OrderBy order = new OrderBy();
            order.addAsc(DbSourceMessage.TIME_FIELD);

            Query getQ = new Query(theRightWaspExpr.and(notBlocked)
                    .and(notActive), MessageRecordImpl.class, order, MESSAGE_TIME_FILTER, number);


            try {
                // On failure the query is closed before rethrowing, so it is never left open
                // without an owner.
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

    public Externalizable select(
            String sequenceId,
            long messageNumber,
            ClassLoader classLoader
    )
            throws PersistentStoreException {
        // Looks up one row by sequence and message number within this instance, loading only the
        // message column.
        DbSourceMessage msg = (DbSourceMessage) selectCommon(
                theRightWaspExpr,
                DbSourceMessage.SEQUENCE_ID_FIELD, sequenceId,
                DbSourceMessage.MSG_NUM_FIELD, messageNumber,
                DbSourceMessage.MESSAGE_FILTER, classLoader);
        return msg.message;
    }

    public Externalizable selectMessage(
            String sequenceId,
            long messageNumber,
            ClassLoader classLoader)
            throws PersistentStoreException {
        // Same lookup as select(String, long, ...) but through selectCommonNoNullCheck.
        DbSourceMessage msg = (DbSourceMessage) selectCommonNoNullCheck(
                theRightWaspExpr,
                DbSourceMessage.SEQUENCE_ID_FIELD, sequenceId,
                DbSourceMessage.MSG_NUM_FIELD, messageNumber,
                DbSourceMessage.MESSAGE_FILTER, classLoader
        );
        return msg.message;
    }

    /**
     * Removes every message of the sequence within this instance.
     */
    public void deleteAll(String sequenceId)
            throws PersistentStoreException {
        MessageStoreImpl.deleteAll(theRightWaspExpr, DbSourceMessage
                .SEQUENCE_ID_FIELD, sequenceId);
    }



}
