package com.ixretia.saaj.soap;

import com.garnetor.util.Pool;

/**
 * An object that a pool hands out and that returns itself to that pool when released.
 */
public interface PoolableObject {

    /**
     * Sets the pool the object goes back to on release; null detaches it from any pool.
     */
    public void setPool(Pool pool);

    /**
     * Clears the object and returns it to its pool, if it has one.
     */
    public void release();
}
