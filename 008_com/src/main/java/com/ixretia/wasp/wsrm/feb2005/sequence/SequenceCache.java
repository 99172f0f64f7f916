/*
 * Caches sequence objects by ID, holding each in a SoftReference inside a WeakHashMap. Every put,
 * get, remove and clear runs under a reentrant thread lock. Between begin and commit or rollback,
 * additions go to tempCache and removals are recorded in tempRemoved, while get still falls back
 * to the committed map. commit replays both into the committed map, and rollback discards them.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.debug.Category;
import com.ixretia.util.ReentrantLock;
import com.ixretia.util.ReentrantThreadLockImpl;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Sequence cache in transaction-enabled registries.
 */
public class SequenceCache implements LockableResource {
    protected static final Category log = Category.getCategory(SequenceCache.class.getName());

    /**
     * Keys are held weakly and values softly, so an entry can disappear once its key object is
     * unreachable or its value is reclaimed; callers must accept a null result.
     */
    private final Map cache = new WeakHashMap();
    private final ReentrantLock lock = new ReentrantThreadLockImpl("sequence cache");

    /**
     * When true, put, get and remove work on tempCache and tempRemoved instead of the committed
     * map.
     */
    private boolean inTransaction;
    private final Map tempCache = new HashMap();
    private final List tempRemoved = new LinkedList();
   
    /**
     * Creates registry key from sequence identifier.
     * @param id sequence identifier
     * @return cache key
     */
    public static final Object createKey(String id) {
        // A lookup with an equal string finds an entry stored under a separate key instance,
        // because WeakHashMap matches keys by equals.
        return id;
    }

    /**
     * Create registry key from sequence.
     * @param sequence sequence object
     * @return cache key
     */
    public static final Object createKey(IOneWaySequence sequence) {
        // don't use actual sequence ID, create new object (same cache key but not same instance)
        return createKey(new String(sequence.getID()));
    }

    /**
     * Adds sequence to cache. Register cache in sequence. 
     * @param sequence sequence to add 
     */
    public void put(IOneWaySequence sequence) {
        put(createKey(sequence), sequence);
    }

    private void put(Object key, IOneWaySequence sequence) {
        try {
            lock();
            SequenceImpl cachedSequence = null;
            // Inside a transaction only pending additions are compared, and a key marked as
            // removed counts as absent.
            if (inTransaction) {
                if (!tempRemoved.contains(key)) {
                    cachedSequence = (SequenceImpl)tempCache.get(key);
                }
            } else {
                SoftReference ref = (SoftReference)cache.get(key);
                if (ref != null)
                    cachedSequence = (SequenceImpl)ref.get();
            }
            if (cachedSequence != null) {
                // Putting the instance that is already cached does nothing; a different instance
                // replaces it, and the old one's key reference is cleared.
                if (cachedSequence == sequence)
                    return;
                cachedSequence.setCacheKeyReference(null);
            }
            if (inTransaction) {
                if (tempRemoved.contains(key))
                    tempRemoved.remove(key);
                // Pending additions get no key reference yet; commit calls put again outside the
                // transaction, which sets it.
                tempCache.put(key, sequence);
            } else {
                sequence.setCacheKeyReference(key);
                // Removing first matters: put on an equal key keeps the old key object. The key
                // handed to the sequence must be the map's key, so the weak entry lasts as long as
                // that key.
                cache.remove(key);
                cache.put(key, new SoftReference(sequence));
            }
        } finally {
            unlock();
        }
    }

    /**
     * Returns sequence from cache.
     * @param id sequence id
     * @return corresponding sequence
     */
    public SequenceImpl get(String id) {
        return get(createKey(id));
    }

    private SequenceImpl get(Object key) {
        try {
            lock();
            // Keys removed in this transaction read as absent even if they are still in the
            // committed map; otherwise pending additions win, then the committed map.
            if (inTransaction && tempRemoved.contains(key)) {
                return null;
            }
            SequenceImpl ret;
            if (inTransaction) {
                ret = (SequenceImpl)tempCache.get(key);
                if (ret != null)
                    return ret;
            }
            SoftReference ref = (SoftReference)cache.get(key);
            if (ref == null)
                return null;
            // The soft reference may already be cleared, which gives null even though the entry
            // still exists.
            return (SequenceImpl)ref.get();
        } finally {
            unlock();
        }
    }
    
    /**
     * Removes sequence from cache. 
     * @param id sequence id
     * @return removed sequence
     */
    public SequenceImpl remove(String id) {
        return remove(createKey(id));
    }

    /**
     * Removes sequence from cache. 
     * @param sequence sequence to remove 
     * @return removed sequence
     */
    public SequenceImpl remove(IOneWaySequence sequence) {
        return remove(createKey(sequence));
    }

    protected SequenceImpl remove(Object key) {
        try {
            lock();
            // Inside a transaction, removal only marks the key, and only if get finds it; removing
            // the same key again returns null.
            if (inTransaction) {
                if (tempRemoved.contains(key)) {
                    return null;
                }
                SequenceImpl ret = get(key);
                if (ret != null)
                    tempRemoved.add(key);
                return ret;
            }
            // Outside a transaction the entry goes at once; the returned sequence is null if its
            // soft reference was cleared.
            SoftReference ref = (SoftReference)cache.remove(key);
            if (ref == null)
                return null;
            return (SequenceImpl)ref.get();
        } finally {
            unlock();
        }
    }
    
    public void clear() {
        try {
            lock();
            // Clears only the committed map, not the pending transaction collections.
            cache.clear();
        } finally {
            unlock();
        }
    }
    
    // transaction
    
    public void begin() {
        // tempRemoved is not cleared here; commit and rollback both leave it empty.
        inTransaction = true;
        tempCache.clear();
    }
    
    public void commit() {
        // Cleared first so the put and remove calls below write to the committed map. Example:
        // putting A and then removing A in one transaction leaves A in both temp collections, so
        // commit removes A from the cache.
        inTransaction = false;
        // make all changes to cache
        for (Iterator i = tempCache.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry entry = (Map.Entry)i.next();
            Object key = entry.getKey();
            if (tempRemoved.contains(key)) {
                tempRemoved.remove(key);
                remove(key);
                continue;
            }
            put(key, (SequenceImpl)entry.getValue());
        }
        // Applies removals that have no pending addition, such as a sequence cached before begin.
        for (Iterator i = tempRemoved.iterator(); i.hasNext(); ) {
            remove(i.next());
        }
        tempCache.clear();
        tempRemoved.clear();
    }
    
    /**
     * Rolls back transaction.
     */
    public void rollback() {
        // Discards pending additions and removals; the committed map is untouched.
        inTransaction = false;
        tempCache.clear();
        tempRemoved.clear();
    }

    // locks

    public void lock() {
        lock.lock();
    }

    public void unlock() {
        lock.unlock();
    }

    public void unlock(int level) {
        lock.unlock(level);
    }
}
