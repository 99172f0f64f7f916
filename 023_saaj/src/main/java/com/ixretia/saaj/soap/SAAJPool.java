/*
 * Object pool that tags each object it hands out with itself, so the object's own release can
 * return it, and removes the tag when it comes back.
 */
package com.ixretia.saaj.soap;

import com.garnetor.util.ObjectPool;

public class SAAJPool extends ObjectPool {
    public SAAJPool() {
        super();
    }

    public PoolableObject getObject() {
        PoolableObject ret = (PoolableObject) super.get();
        ret.setPool(this);
        return ret;
    }

    /**
     * Arguments that are not PoolableObject are ignored.
     */
    public void release(Object obejct) {
        if (obejct instanceof PoolableObject) {
            PoolableObject toRelease = (PoolableObject) obejct;
            toRelease.setPool(null);
            super.release(toRelease);
        }
    }

}
