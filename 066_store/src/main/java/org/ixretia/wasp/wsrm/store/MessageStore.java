package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.util.Iterator;

/**
 * Persistent store of the messages of sequences.
 */
public interface MessageStore {

    /**
     * Iterator of {@link MessageRecord}s of at most number active messages.
     */
    Iterator select(int number, ClassLoader classLoader) throws PersistentStoreException;

    Externalizable select(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException;

    /**
     * The message, or null when it is not stored.
     */
    Externalizable selectMessage(String sequenceId, long messageNumber, ClassLoader classLoader) throws PersistentStoreException;

    void setActive(String sequenceId, long messageNumber) throws PersistentStoreException;

    void deleteAll(String sequenceId) throws PersistentStoreException;

    void setBlocked(String sequenceId, boolean newValue) throws PersistentStoreException;

    /**
     * A stored message.
     */
    public interface MessageRecord {

        Externalizable getMessage();

        /**
         * Time of the message: when it is to be sent again (sent messages) or when it was received.
         */
        long getTime();
    }
}
