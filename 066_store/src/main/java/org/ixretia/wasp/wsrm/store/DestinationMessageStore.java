package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;

/**
 * Persistent store of the messages received in input sequences, kept until delivered.
 */
public interface DestinationMessageStore extends MessageStore {

    void insert(String sequenceId, long messageNumber, Externalizable message, boolean marked, long timeWhenReceived)
            throws PersistentStoreException;

    void setMarked(String sequenceId, long messageNumber) throws PersistentStoreException;

    void delete(String sequenceId, long messageNumber) throws PersistentStoreException;
}
