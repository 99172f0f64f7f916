/*
 * Subclasses HierarchicalMap and overrides each shown operation to call the superclass version
 * while holding this map's monitor, so these calls from different threads run one at a time.
 */
package com.garnetor.util;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A {@link HierarchicalMap} whose operations are synchronized on the map itself.
 */
public class SynchronizedHierarchicalMap extends HierarchicalMap {

    public SynchronizedHierarchicalMap(int initialCapacity, float loadFactor, Map delegateMap) {
        super(initialCapacity, loadFactor, delegateMap);
    }

    public synchronized boolean isEmpty() {
        return super.isEmpty();
    }

    public synchronized boolean containsKey(Object key) {
        return super.containsKey(key);
    }

    public synchronized boolean containsValue(Object value) {
        return super.containsValue(value);
    }

    public synchronized Object get(Object key) {
        return super.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        return super.put(key, value);
    }

    /**
     * The lock is held for the whole copy, so no other locked call on this map runs while it is
     * half done.
     */
    public synchronized void putAll(Map t) {
        super.putAll(t);
    }

    public synchronized Object remove(Object key) {
        return super.remove(key);
    }

    public synchronized void clear() {
        super.clear();
    }

    /**
     * Shares the monitor with get and put, so marking and removing own data never interleaves with
     * them.
     */
    public synchronized void removeInvalidOwnData() {
        super.removeInvalidOwnData();
    }

    public synchronized void setOwnDataAsInvalid() {
        super.setOwnDataAsInvalid();
    }

    public synchronized int size() {
        return super.size();
    }

    /**
     * Only fetching the set is locked; later use of the returned set runs outside the lock unless
     * the caller synchronizes on this map.
     */
    public synchronized Set keySet() {
        return super.keySet();
    }

    public synchronized Set entrySet() {
        return super.entrySet();
    }

    public synchronized Collection values() {
        return super.values();
    }

    public synchronized Object clone() {
        return super.clone();
    }
}
