package org.ixretia.wasp.wsrm.store;

/**
 * Persistent priority queues of sequences (by queue identifier).
 */
public interface PersistentSequenceQueue {

    void enqueueSequence(String id, boolean output, String queueID, long priority) throws PersistentStoreException;

    void updateSequence(String id, boolean output, String queueID, long priority) throws PersistentStoreException;

    void removeSequence(String id, boolean output, String queueID) throws PersistentStoreException;

    /**
     * Removes the sequence from every queue.
     */
    void removeSequence(String id, boolean output) throws PersistentStoreException;

    /**
     * The sequence of the highest priority in the queue, or null.
     */
    QueueRecord getFirstSequence(String queueID) throws PersistentStoreException;

    /**
     * A queued sequence.
     */
    public interface QueueRecord {

        String getID();

        boolean isOutput();

        long getPriority();
    }
}
