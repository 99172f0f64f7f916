package com.ixretia.wasp.wsrm.store;

/**
 * Class representing record in definition file for table storing WS-ReliableMessaging source messages (messages to be
 * delivered by the sequence).
 */
public class DbSourceMessage {

    /**
     * The persistent class.
     */
    static final com.ixretia.persistence.query.PersistentClass PERS_CLASS = com.ixretia.persistence.query.PersistentClass
            .getInstance(DbSourceMessage.class);
    /**
     * Name of the table that stores messages.
     */
    static final String TABLE_NAME = PERS_CLASS.getName();

    /**
     * Identifier of the WASP instance.
     */
    static final com.ixretia.persistence.query.PersistentField WASP_INSTANCE_FIELD = PERS_CLASS
            .field("waspInstancePK");

    /**
     * Sequence identifier.
     */
    static final com.ixretia.persistence.query.PersistentField SEQUENCE_ID_FIELD = PERS_CLASS.field("sequenceIdPK");
    /**
     * Number of the message unique within the sequence.
     */
    static final com.ixretia.persistence.query.PersistentField MSG_NUM_FIELD = PERS_CLASS
            .field("messageNumberPK");

    /**
     * Flag saying if the message is blocked.
     */
    static final com.ixretia.persistence.query.PersistentField BLOCKED_FIELD = PERS_CLASS.field("blocked");

    /**
     * Flag saying if the message is active.
     */
    static final com.ixretia.persistence.query.PersistentField ACTIVE_FIELD = PERS_CLASS.field("active");

    /**
     * Time, in milliseconds, when the message is to be rescheduled.
     */
    static final com.ixretia.persistence.query.PersistentField TIME_FIELD = PERS_CLASS.field("timeToReschedule");

    /**
     * Metadata of the message being sent to the other side.
     */
    static final com.ixretia.persistence.query.PersistentField METADATA_FIELD = PERS_CLASS.field("metadata");

    /**
     * The message being sent to the other side.
     */
    static final com.ixretia.persistence.query.PersistentField MESSAGE_FIELD = PERS_CLASS.field("message");

    /**
     * Filter containing only the active flag.
     */
    static final com.ixretia.persistence.query.PersistentFieldFilter ACTIVE_FILTER;
    /**
     * Positive filter covering both timeToReschedule and active. Unlike ACTIVE_FILTER, it includes
     * the time as well as the flag.
     */
    static final com.ixretia.persistence.query.PersistentFieldFilter TIME_ACTIVE_FILTER;

    /**
     * Filter containing only the metadata.
     */
    static final com.ixretia.persistence.query.PersistentFieldFilter METADATA_FILTER;
    /**
     * Positive filter over the message field alone, kept apart from METADATA_FILTER.
     */
    static final com.ixretia.persistence.query.PersistentFieldFilter MESSAGE_FILTER;
    
    static {
        // This block must stay after the field constants it reads, because static initializers run
        // in textual order. Each filter gets its own collection, so adding a field to one does not
        // widen another.
        com.ixretia.persistence.query.PersistentFieldCollection activeCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        activeCol.add(ACTIVE_FIELD);
        ACTIVE_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(activeCol);
                
        com.ixretia.persistence.query.PersistentFieldCollection timeActiveCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        // Both fields go into one collection, so the resulting filter covers the pair.
        timeActiveCol.add(TIME_FIELD);
        timeActiveCol.add(ACTIVE_FIELD);
        TIME_ACTIVE_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(timeActiveCol);                

        com.ixretia.persistence.query.PersistentFieldCollection metadataCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        metadataCol.add(METADATA_FIELD);
        METADATA_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(metadataCol);

        // Despite the name dataCol, this collection holds only MESSAGE_FIELD.
        com.ixretia.persistence.query.PersistentFieldCollection dataCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        dataCol.add(MESSAGE_FIELD);
        MESSAGE_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(dataCol);

    }

    /**
     * Constructor
     */
    public DbSourceMessage() {
    }

    /**
     * Package-private. Every value is stored as given with no checks, so a null sequenceIdPK,
     * metadata or message is kept.
     */
    DbSourceMessage(final int waspInstance, final String sequenceIdPK, final long messageNumberPK,
            final boolean blocked, final boolean active, final long timeToReschedule,
            final java.io.Externalizable metadata, final java.io.Externalizable message) {
        this.waspInstancePK = waspInstance;
        this.sequenceIdPK = sequenceIdPK;
        this.messageNumberPK = messageNumberPK;
        this.blocked = blocked;
        this.active = active;
        this.timeToReschedule = timeToReschedule;
        this.metadata = metadata;
        this.message = message;
    }

    @Override
    public String toString() {
        // For example, id "s1" and number 3 give "DbSourceMessage: s1-3 (seq-num),
        // waspInstance=...". Null metadata or message prints as "null".
        return "DbSourceMessage: " + sequenceIdPK + "-" + messageNumberPK + " (seq-num)" + ", waspInstance="
                + waspInstancePK + ", blocked=" + blocked + ", active=" + active + ", timeToReschedule="
                + timeToReschedule + ", metadata=" + metadata + ", message=" + message;
    }

    /**
     * These public field names are the strings passed to PERS_CLASS.field(...) above, so rename
     * both together.
     */
    public int waspInstancePK;
    public String sequenceIdPK;
    public long messageNumberPK;
    public boolean blocked;
    public boolean active;
    /**
     * Milliseconds, as TIME_FIELD states. It is covered together with active by
     * TIME_ACTIVE_FILTER.
     */
    public long timeToReschedule;
    /**
     * Only METADATA_FILTER covers this field.
     */
    public java.io.Externalizable metadata;
    /**
     * Only MESSAGE_FILTER covers this field.
     */
    public java.io.Externalizable message;

}
