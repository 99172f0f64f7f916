/*
 * Fills in the destination-message details for the inherited management base: which persistent
 * classes and key fields to query, how to pull the message out of a loaded row, and that these
 * messages are not output messages. ensureInit makes sure the message table exists, once per
 * object, by delegating to DestinationMessageStoreImpl. Loaded rows are handed out through a
 * read-only wrapper.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import java.io.Serializable;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.management.MessageStoreManagement;

public final class DestinationMessageStoreManagementImpl extends MessageStoreManagementImpl {
    /**
     * Per-object flag. It is set only after table creation succeeds, so a failed attempt is
     * retried on the next call.
     */
    private boolean initialized = false;
    protected synchronized void ensureInit() {
        if (initialized) {
            return;
        }
        try {
            DestinationMessageStoreImpl.ensureTablesExist();
        } catch (PersistentStoreException e) {
            // ensureInit declares no checked exception, so the store failure is wrapped in a
            // runtime exception.
            throw new RuntimeWrappedException("Initization failed", e);
        }
        initialized = true;
    }

    protected PersistentClass getMsgPersistentClass() {
        return DbDestinationMessage.PERS_CLASS;
    }

    protected PersistentClass getSequencePersistentClass() {
        // Sequences of received messages live in DbInputSequenceData, the table that
        // InputSequenceStoreImpl manages.
        return DbInputSequenceData.PERS_CLASS;
    }

    protected PersistentField getWaspInstanceField() {
        return DbDestinationMessage.WASP_INSTANCE_FIELD;
    }

    protected PersistentField getSequenceIdField() {
        return DbDestinationMessage.SEQUENCE_ID_FIELD;
    }

    protected PersistentField getMessageNumField() {
        return DbDestinationMessage.MSG_NUM_FIELD;
    }

    protected Serializable extractMessageDataFromPersistentClass(Object instance) {
        return ((DbDestinationMessage) instance).message;
    }

    protected MessageStoreManagement.PersistentMessageData wrapPersistentClassInstance(Object instance) {
        return new DbDestinationMessageWrapper((DbDestinationMessage) instance);
    }

    /**
     * Returns false, marking these as received messages rather than output messages.
     */
    protected boolean messagesAreOutput() {
        return false;
    }

    /**
     * Reads straight through to the wrapped row without copying, so it shows the row's values as
     * they are when each getter is called.
     */
    private static class DbDestinationMessageWrapper implements MessageStoreManagement.PersistentDestinationMessageData {
        private DbDestinationMessage msg;
        DbDestinationMessageWrapper(DbDestinationMessage msg) {
            this.msg = msg;
        }

        public long getTimeWhenReceived() {
            return msg.timeWhenReceived;
        }

        public boolean isMarked() {
            return msg.marked;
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
