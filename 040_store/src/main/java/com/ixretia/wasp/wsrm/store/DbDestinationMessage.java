/*
 * Models one stored record of a message that the receiving side of a WS-ReliableMessaging sequence
 * holds before delivery, built on the persistence library's PersistentClass. The static
 * PersistentField handles name columns by the public instance fields at the bottom of the class,
 * so each string passed to field() and its matching field must be renamed together. The static
 * initializer builds one filter per column (marked, message, active) for queries that should touch
 * only that column. A record is built either empty, through the public constructor, or with every
 * value at once, through the package-private constructor.
 */
package com.ixretia.wasp.wsrm.store;

/**
 * Class representing record in definition file for table storing WS-ReliableMessaging destination messages (messages
 * received by destination before they are delivered to user).
 */
public class DbDestinationMessage {

    /**
     * The persistent class.
     */
    static final com.ixretia.persistence.query.PersistentClass PERS_CLASS = com.ixretia.persistence.query.PersistentClass
            .getInstance(DbDestinationMessage.class);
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
     * Time, in milliseconds, when the message was received.
     */
    static final com.ixretia.persistence.query.PersistentField TIME_FIELD = PERS_CLASS
            .field("timeWhenReceived");

    /**
     * Flag for temporary marking of messages.
     */
    static final com.ixretia.persistence.query.PersistentField MARKED_FIELD = PERS_CLASS.field("marked");

    /**
     * The stored message.
     */
    static final com.ixretia.persistence.query.PersistentField MESSAGE_FIELD = PERS_CLASS.field("message");

    /**
     * Declared final but not assigned here; the static block below assigns each filter exactly
     * once, after the field handles above are initialized in textual order.
     */
    static final com.ixretia.persistence.query.PersistentFieldFilter ACTIVE_FILTER;
    static final com.ixretia.persistence.query.PersistentFieldFilter MARKED_FILTER;
    static final com.ixretia.persistence.query.PersistentFieldFilter MESSAGE_FILTER;

    static {
        // Each filter gets its own fresh collection with a single field, so a positive filter
        // covers only that one column.
        com.ixretia.persistence.query.PersistentFieldCollection markedCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        markedCol.add(MARKED_FIELD);
        MARKED_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(markedCol);

        com.ixretia.persistence.query.PersistentFieldCollection messageCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        messageCol.add(MESSAGE_FIELD);
        MESSAGE_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(messageCol);

        com.ixretia.persistence.query.PersistentFieldCollection activeCol =
                new com.ixretia.persistence.query.PersistentFieldCollection();
        activeCol.add(ACTIVE_FIELD);
        ACTIVE_FILTER =
                com.ixretia.persistence.query.PersistentFieldFilterImpl.getPositiveFilter(activeCol);

    }

    /**
     * Constructor
     */
    public DbDestinationMessage() {
    }

    /**
     * Package-private constructor that fills every column; the message reference is stored as
     * given, not copied.
     */
    DbDestinationMessage(final int waspInstance, final String sequenceIdPK, final long messageNumberPK,
                         final boolean blocked, final boolean active, final long timeWhenReceived,
                         final boolean marked, final java.io.Externalizable message) {
        this.waspInstancePK = waspInstance;
        this.sequenceIdPK = sequenceIdPK;
        this.messageNumberPK = messageNumberPK;
        this.blocked = blocked;
        this.active = active;
        this.timeWhenReceived = timeWhenReceived;
        this.marked = marked;
        this.message = message;
    }

    /**
     * Identifies the record as sequence id and message number joined by a dash; for example,
     * sequence "s1" and number 5 print as "s1-5 (seq-num)".
     */
    @Override
    public String toString() {
        // A null id or message prints as the text "null" through string concatenation, so this
        // never throws on unset fields.
        return "DbDestinationMessage: " + sequenceIdPK + "-" + messageNumberPK + " (seq-num) " + ", waspInstance="
                + waspInstancePK + ", blocked=" + blocked + ", active=" + active + ", marked=" + marked
                + ", timeWhenReceived=" + timeWhenReceived + ", message=" + message;
    }

    /**
     * Public fields are the mapped columns; their names must equal the strings passed to
     * PERS_CLASS.field() above.
     */
    public int waspInstancePK;

    public String sequenceIdPK;

    public long messageNumberPK;

    public boolean blocked;

    public boolean active;

    public long timeWhenReceived;

    public boolean marked;

    /**
     * Held as Externalizable, so any stored payload must implement that interface.
     */
    public java.io.Externalizable message;

}
