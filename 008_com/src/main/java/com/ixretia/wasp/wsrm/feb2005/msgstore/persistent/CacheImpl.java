/*
 * Keeps the due messages of one message store in two collections: a map from the
 * "sequenceId#number" key to the item, and a set sorted by due time, then sequence id, then
 * message number. Every add and delete keeps the two in step. The synchronized methods guard these
 * collections, while the separate reentrant lock and its condition serve the waiting threads that
 * use lock, await and signal. begin snapshots both collections, rollback puts the snapshot back
 * and commit drops it. Items are immutable, so a snapshot may share them with the live
 * collections.
 */
package com.ixretia.wasp.wsrm.feb2005.msgstore.persistent;

import com.ixretia.util.Condition;
import com.ixretia.util.ReentrantLock;
import com.ixretia.util.ReentrantThreadLockImpl;
import com.ixretia.wasp.wsrm.feb2005.msgstore.persistent.conf.CacheConfig;
import com.ixretia.wasp.wsrm.feb2005.provider.Message;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.wsrm.store.MessageStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * {@link Cache} kept in memory: items by key and in the order of their time.
 */
public class CacheImpl implements Cache {

    /** Fill size without a configuration. */
    private static final int DEFAULT_FILL_SIZE = 100;

    private final String name;
    /**
     * Never below 1: an absent configuration or a non-positive configured size falls back to the
     * default.
     */
    private final int fillSize;

    /** Key (ItemImpl.createKey) -> item. */
    protected Map messages = new HashMap();

    /** Items by time, then sequence and number. */
    private TreeSet ordered = new TreeSet(ITEM_ORDER);

    /** Copies taken by begin for rollback. */
    private Map savedMessages;
    private TreeSet savedOrdered;

    /**
     * Separate from the object monitor used by the synchronized methods; waiting threads hold this
     * lock, not the monitor.
     */
    private final ReentrantLock lock;
    private final Condition cond;

    /**
     * Orders by due time first, so first() is the message due soonest; ties are broken by sequence
     * id and then by number, and only two items with the same time, sequence and number compare
     * equal. Example: ("B", 1, 100) sorts before ("A", 5, 200), and ("A", 2, 100) sorts before
     * ("B", 1, 100).
     */
    private static final Comparator ITEM_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            Item a = (Item) o1;
            Item b = (Item) o2;
            if (a.getTimeToReschedule() != b.getTimeToReschedule()) {
                return a.getTimeToReschedule() < b.getTimeToReschedule() ? -1 : 1;
            }
            int c = a.getSequenceId().compareTo(b.getSequenceId());
            if (c != 0) {
                return c;
            }
            return a.getMessageNumber() < b.getMessageNumber() ? -1 : (a.getMessageNumber() == b.getMessageNumber() ? 0 : 1);
        }
    };

    /**
     * Example: a configured fill size of 0, or no config at all, gives a fill size of 100; a fill
     * size of 20 is kept as 20.
     */
    CacheImpl(String name, CacheConfig config) {
        this.name = name;
        int size = (config == null) ? 0 : config.getFillSize();
        this.fillSize = size > 0 ? size : DEFAULT_FILL_SIZE;
        this.lock = new ReentrantThreadLockImpl(name + " cache");
        this.cond = lock.newCondition();
    }

    /**
     * A cached message.
     */
    static class ItemImpl implements Item {
        private final String sequenceId;
        private final long messageNumber;
        private final long time;
        private final Message message;

        ItemImpl(String sequenceId, long messageNumber, long time, Message message) {
            this.sequenceId = sequenceId;
            this.messageNumber = messageNumber;
            this.time = time;
            this.message = message;
        }

        /**
         * A sequence id and a number give exactly one key, so a message is cached at most once
         * whatever its time.
         */
        static String createKey(String sequenceId, long messageNumber) {
            return sequenceId + '#' + messageNumber;
        }

        String getKey() {
            return createKey(sequenceId, messageNumber);
        }

        public String getSequenceId() {
            return sequenceId;
        }

        public long getMessageNumber() {
            return messageNumber;
        }

        public long getTimeToReschedule() {
            return time;
        }

        public Message getMessage() {
            return message;
        }

        public String toString() {
            return "Item[" + sequenceId + " - " + messageNumber + " at " + time + "]";
        }
    }

    public Item newItem(Message message, long time) {
        return new ItemImpl(message.getSequenceId(), message.getMessageNumber(), time, message);
    }

    /**
     * The sorted set's first element is the item with the smallest due time, or null when nothing
     * is cached.
     */
    public synchronized Item first() {
        return ordered.isEmpty() ? null : (Item) ordered.first();
    }

    public int getFillSize() {
        return fillSize;
    }

    /**
     * Records without a message are skipped; each other record becomes an item due at the time
     * stored with it.
     */
    public synchronized void fill(Iterator records) {
        while (records.hasNext()) {
            MessageStore.MessageRecord record = (MessageStore.MessageRecord) records.next();
            Message message = (Message) record.getMessage();
            if (message != null) {
                add(newItem(message, record.getTime()));
            }
        }
    }

    /**
     * Reads at most fillSize due records, and only when nothing is cached; a non-empty cache is
     * left alone so cached items are not duplicated by a read.
     */
    public synchronized void refill(MessageStore store) throws PersistentStoreException {
        if (ordered.isEmpty()) {
            fill(store.select(fillSize, Message.class.getClassLoader()));
        }
    }

    /**
     * A message already cached is replaced: the old item has to leave the sorted set before the
     * new one goes in, or the set would keep both. Example: ("A", 3) due at 100, added again at
     * 200, is found by its key, removed at time 100, and then sorted in at 200.
     */
    public synchronized void add(Item item) {
        ItemImpl impl = (ItemImpl) item;
        Item old = (Item) messages.put(impl.getKey(), impl);
        if (old != null) {
            ordered.remove(old);
        }
        ordered.add(impl);
    }

    public void add(Message message, long time) {
        add(newItem(message, time));
    }

    public synchronized void delete(Item item) {
        // Looks up the cached item by key, so any item with the same sequence and number is
        // removed, even one with another time; the removed item is then found in the sorted set by
        // its own time.
        Item old = (Item) messages.remove(((ItemImpl) item).getKey());
        if (old != null) {
            ordered.remove(old);
        }
    }

    public synchronized void delete(String sequenceId) {
        // Iterates over a copy of the values because delete removes entries from the map during
        // the loop.
        List items = new ArrayList(messages.values());
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.get(i);
            if (item.getSequenceId().equals(sequenceId)) {
                delete(item);
            }
        }
    }

    /**
     * Example: for sequence "A" and intervals {1-3}, cached ("A", 2) and ("A", 5) leave only ("A",
     * 5).
     */
    public synchronized void delete(String sequenceId, LongSet intervals) {
        List items = new ArrayList(messages.values());
        for (int i = 0; i < items.size(); i++) {
            Item item = (Item) items.get(i);
            if (item.getSequenceId().equals(sequenceId) && intervals.contains(item.getMessageNumber())) {
                delete(item);
            }
        }
    }

    /**
     * A blocked sequence's messages are dropped from the cache in the same way as a deleted
     * sequence's; this class never touches the store here.
     */
    public void remove(String sequenceId) {
        delete(sequenceId);
    }

    public Iterator getMetaData(String sequenceId, LongSet intervals,
            org.ixretia.wasp.wsrm.store.SourceMessageStore store) throws org.ixretia.wasp.wsrm.sequence.SequenceException {
        if (intervals.isEmpty()) {
            return new ArrayList().iterator(); // an acknowledgement repeated: nothing newly acknowledged
        }
        // Store failures reach the caller as a SequenceException.
        try {
            return store.selectMetadata(sequenceId, intervals, Message.class.getClassLoader());
        } catch (PersistentStoreException e) {
            throw new org.ixretia.wasp.wsrm.sequence.SequenceException(e);
        }
    }

    /**
     * The caller must already hold the lock, which is why this method takes no lock itself.
     */
    public void await(long time) throws InterruptedException {
        cond.await(time);
    }

    public void signal() {
        // The condition may only be signalled while its lock is held, so the lock is taken and
        // released around the signal.
        lock.lock();
        try {
            cond.signal();
        } finally {
            lock.unlock();
        }
    }

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    /**
     * Shallow copies are enough because items are never changed after they are created.
     */
    public synchronized void begin() {
        savedMessages = new HashMap(messages);
        savedOrdered = new TreeSet(ordered);
    }

    public synchronized void commit() {
        savedMessages = null;
        savedOrdered = null;
    }

    /**
     * Without a preceding begin there is no snapshot and the current contents stay as they are.
     */
    public synchronized void rollback() {
        if (savedMessages != null) {
            messages = savedMessages;
            ordered = savedOrdered;
        }
        savedMessages = null;
        savedOrdered = null;
    }

    /**
     * Reports the number of keyed items, which always equals the size of the sorted set.
     */
    public String toString() {
        return "Cache[" + name + ", " + messages.size() + " items]";
    }
}
