package com.ixretia.wasp.wsrm.store;

/**
  * Class representing record in definition file for table storing WS-ReliableMessaging sequence queue data.
 */
public class DbSequenceQueue {

    /**
     * The persistent class.
     */
    static final com.ixretia.persistence.query.PersistentClass PERS_CLASS =
            com.ixretia.persistence.query.PersistentClass.getInstance(DbSequenceQueue.class);

    /**
     * WASP instance.
     */
    static final com.ixretia.persistence.query.PersistentField WASP_INSTANCE_FIELD =
            PERS_CLASS.field("waspInstancePK");

    /**
     * Sequence identifier.
     */
    static final com.ixretia.persistence.query.PersistentField ID_PERS_FIELD =
            PERS_CLASS.field("idPK");

    /**
     * Flag saying if the sequence is output.
     */
    static final com.ixretia.persistence.query.PersistentField OUTPUT_PERS_FIELD =
            PERS_CLASS.field("outputPK");

    /**
     * Identifier of the queue.
     */
    static final com.ixretia.persistence.query.PersistentField QUEUE_ID_PERS_FIELD =
            PERS_CLASS.field("queueIdPK");

    /**
     * Priority of the queue.
     */
    static final com.ixretia.persistence.query.PersistentField PRIORITY_PERS_FIELD =
            PERS_CLASS.field("priority");


    /**
     * Default constructor
     */
    public DbSequenceQueue() {
    }

    /**
     * Constructor used for record construction
     *
     * @param waspInstance WASP instance
     * @param id           identifier of the sequence
     * @param outputPK     sequence is output
     * @param queue        the queue path
     * @param priority     priority of the queue
     */

    public DbSequenceQueue(final int waspInstance, final String id, final boolean outputPK, final String queue, final long priority) {
        // The no-argument constructor leaves 0, false and null. This one fills every field as
        // given, with no checks, so a null id or queue is kept. The queue argument goes into
        // queueIdPK. The public field names below match the strings passed to
        // PERS_CLASS.field(...).
        this.waspInstancePK = waspInstance;
        this.idPK = id;
        this.outputPK = outputPK;
        this.queueIdPK = queue;
        this.priority = priority;
    }

    /**
     * Identifies the WASP instance.
     */
    public int waspInstancePK;

    /**
     * Sequence identifier.
     */
    public String idPK;

    /**
     * Flag saying if the sequence is output.
     */
    public boolean outputPK;

    /**
     * Identifier of the queue.
     */
    public String queueIdPK;

    /**
     * The priority of queue.
     */
    public long priority;


    @Override
    public String toString() {
        // For example, instance 1, id "s1", an output sequence, queue "q" and priority 5 give
        // "DbSequenceQueue record: waspInstancePK=1, idPK=s1, outputPK=true, queueIdPK=q,
        // priority=5".
        return "DbSequenceQueue record: waspInstancePK=" + waspInstancePK + ", idPK=" + idPK + ", outputPK=" + outputPK +
                ", queueIdPK=" + queueIdPK + ", priority=" + priority;
    }
}
