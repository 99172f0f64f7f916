package com.garnetor.util;

/**
 * A pool of reusable objects. Objects taken with get are handed back with release.
 */
public interface Pool {

    /**
     * Creates the objects of a pool when the pool has no free one.
     */
    public interface Factory {

        /**
         * Returns a new object for the pool.
         */
        public Object getNewInstance();
    }

    /**
     * Sets the factory of new objects and the number of free objects the pool keeps at most.
     */
    public void init(Factory factory, int maxSize);

    /**
     * Returns a free object, or a new one from the factory when none is free.
     */
    public Object get();

    /**
     * Gives an object back to the pool; it is dropped when the pool is full.
     */
    public void release(Object o);
}
