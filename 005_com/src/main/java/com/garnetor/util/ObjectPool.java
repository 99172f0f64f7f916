package com.garnetor.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Thread-safe {@link Pool} that keeps released objects in a bounded list. All pools can be
 * emptied at once by {@link #destroyPools()}.
 */
public class ObjectPool implements Pool {

    /**
     * Every pool created, as weak keys, so that destroyPools can empty them.
     */
    private static final Map pools = new WeakHashMap();

    private Pool.Factory factory;

    private int maxSize;

    private ArrayList free = new ArrayList();

    /**
     * Creates a pool that still needs {@link #init(Pool.Factory, int)}.
     */
    public ObjectPool() {
        synchronized (pools) {
            pools.put(this, null);
        }
    }

    /**
     * Creates a pool with the given factory that keeps at most maxSize free objects.
     */
    public ObjectPool(Pool.Factory factory, int maxSize) {
        this();
        init(factory, maxSize);
    }

    public synchronized void init(Pool.Factory factory, int maxSize) {
        this.factory = factory;
        this.maxSize = maxSize;
    }

    /**
     * Returns a free object, else a new one from the factory.
     *
     * @exception IllegalStateException the pool has no factory yet
     */
    public Object get() {
        Pool.Factory f;
        synchronized (this) {
            int size = free.size();
            if (size > 0) {
                return free.remove(size - 1);
            }
            f = factory;
        }
        if (f == null) {
            throw new IllegalStateException("ObjectPool is not initialized");
        }
        return f.getNewInstance();
    }

    public synchronized void release(Object o) {
        if (o != null && free.size() < maxSize) {
            free.add(o);
        }
    }

    /**
     * Drops the free objects of this pool.
     */
    private synchronized void clear() {
        free.clear();
    }

    /**
     * Drops the free objects of every pool.
     */
    public static void destroyPools() {
        Object[] all;
        synchronized (pools) {
            all = pools.keySet().toArray();
        }
        for (int i = 0; i < all.length; i++) {
            ((ObjectPool) all[i]).clear();
        }
    }
}
