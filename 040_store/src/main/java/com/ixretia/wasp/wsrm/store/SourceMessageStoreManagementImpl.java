/*
 * Management view over the source message table. It supplies the table classes and key fields that
 * the base class works with, and wraps each loaded row so its columns can be read through the
 * management interface. ensureInit() makes sure the tables exist before the table is used.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import java.io.Serializable;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;

/**
 * Source message store management for persistent store based on relational database.
 */
public final class SourceMessageStoreManagementImpl
        extends MessageStoreManagementImpl {

    /**
     * volatile makes a completed initialization visible to other threads. Writes happen under the
     * method lock.
     */
    private volatile boolean initialized = false;

    /**
     * If table creation fails, the flag stays false, so the next call tries again. The checked
     * store exception is rethrown as an unchecked wrapper.
     */
    protected synchronized void ensureInit() {
        if (initialized) {
            return;
        }
        try {
            SourceMessageStoreImpl.ensureTablesExist();
        } catch (PersistentStoreException e) {
            throw new RuntimeWrappedException("Initization failed", e);
        }
        initialized = true;
    }

    protected PersistentClass getMsgPersistentClass() {
        return DbSourceMessage.PERS_CLASS;
    }

    /**
     * Sequences for this store come from the output sequence table.
     */
    protected PersistentClass getSequencePersistentClass() {
        return DbOutputSequenceData.PERS_CLASS;
    }

    protected PersistentField getWaspInstanceField() {
        return DbSourceMessage.WASP_INSTANCE_FIELD;
    }

    protected PersistentField getSequenceIdField() {
        return DbSourceMessage.SEQUENCE_ID_FIELD;
    }

    protected PersistentField getMessageNumField() {
        return DbSourceMessage.MSG_NUM_FIELD;
    }

    protected Serializable extractMessageDataFromPersistentClass(Object instance) {
        return ((DbSourceMessage) instance).message;
    }

    /**
     * Always true for this store.
     */
    protected boolean messagesAreOutput() {
        return true;
    }

    protected MessageStoreManagement.PersistentMessageData wrapPersistentClassInstance(Object instance) {
        return new DbSourceMessageWrapper((DbSourceMessage) instance);
    }

    /**
     * Read-only view of one DbSourceMessage row. Each getter reads the wrapped row's field
     * directly, so it reflects that object's current values.
     */
    private static class DbSourceMessageWrapper
            implements MessageStoreManagement.PersistentSourceMessageData {

        private DbSourceMessage msg;

        public DbSourceMessageWrapper(DbSourceMessage msg) {
            // A null row is rejected here rather than failing later in a getter.
            if (msg == null) {
                throw new NullPointerException("msg param cannot be null");
            }
            this.msg = msg;
        }

        public long getTimeToReschedule() {
            return msg.timeToReschedule;
        }

        public Serializable getMetadata() {
            return msg.metadata;
        }

        public String getSequenceId() {
            return msg.sequenceIdPK;
        }

        public long getMessageNumber() {
            return msg.messageNumberPK;
        }

        public boolean isBlocked() {
            return msg.blocked;
        }

        public boolean isActive() {
            return msg.active;
        }

        public Serializable getMessage() {
            return msg.message;
        }

    }

}
