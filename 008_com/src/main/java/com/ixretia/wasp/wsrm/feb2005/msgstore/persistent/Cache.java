package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.ixretia.wasp.wsrm.feb2005.provider.Message;

import java.util.Iterator;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * The messages of a message store that wait for the provider's threads, earliest time first. It
 * mirrors part of the persistent store: what is not cached is read from the store when the cache
 * runs empty. Changes made in a transaction are undone by its rollback.
 */
public interface Cache extends LockableResource {

    /**
     * A cached message.
     */
    public interface Item {

        String getSequenceId();

        long getMessageNumber();

        /**
         * When the message is due (to be sent or delivered).
         */
        long getTimeToReschedule();

        Message getMessage();
    }

    Item newItem(Message message, long time);

    /**
     * The item due first, or null when the cache is empty.
     */
    Item first();

    /**
     * How many messages are read from the store at once.
     */
    int getFillSize();

    /**
     * Adds the messages of the store's records (MessageStore.MessageRecord).
     */
    void fill(Iterator records);

    /**
     * Reads the due messages of the store when the cache is empty, so that new messages do not
     * overtake stored ones.
     */
    void refill(org.ixretia.wasp.wsrm.store.MessageStore store) throws PersistentStoreException;

    void add(Item item);

    void add(Message message, long time);

    void delete(Item item);

    /**
     * Drops the cached messages of the sequence.
     */
    void delete(String sequenceId);

    /**
     * Drops the cached messages of the sequence with the numbers.
     */
    void delete(String sequenceId, LongSet intervals);

    /**
     * Drops the cached messages of a blocked sequence (they stay in the store).
     */
    void remove(String sequenceId);

    /**
     * Metadata of the sequence's messages with the numbers.
     */
    Iterator getMetaData(String sequenceId, LongSet intervals, org.ixretia.wasp.wsrm.store.SourceMessageStore store)
            throws org.ixretia.wasp.wsrm.sequence.SequenceException;

    /**
     * Waits (holding the lock) for a signal or the time (0: no limit).
     */
    void await(long time) throws InterruptedException;

    /**
     * Wakes the threads waiting in await.
     */
    void signal();
}
