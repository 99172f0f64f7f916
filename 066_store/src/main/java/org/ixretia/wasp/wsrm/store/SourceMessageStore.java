/*
 * Declares the operations on messages sent in output sequences. Each message is inserted with its
 * metadata, its reschedule time and an active flag, and metadata is read back by a LongSet of
 * message-number ranges.
 */
package org.ixretia.wasp.wsrm.store;

import java.io.Externalizable;
import java.util.Iterator;

import org.garnetor.util.LongSet;

/**
 * Persistent store of the messages sent in output sequences, kept until acknowledged.
 */
public interface SourceMessageStore extends MessageStore {

    void insert(String sequenceId, long messageNumber, Externalizable message, Externalizable metaData,
            long timeToReschedule, boolean active) throws PersistentStoreException;

    Iterator selectMetadata(String sequenceId, LongSet intervals, ClassLoader classLoader) throws PersistentStoreException;

    void updateTimeToReschedule(String sequenceId, long messageNumber, long timeToReschedule) throws PersistentStoreException;

    /**
     * Deletes every message number the set holds, where the destination store deletes one message
     * number per call.
     */
    void delete(String sequenceId, LongSet intervals) throws PersistentStoreException;

    void clearActive(String sequenceId) throws PersistentStoreException;
}
