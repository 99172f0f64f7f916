package com.ixretia.saaj.soap.util;

/**
 * Told when a pooled node it watches is released, so it can drop its reference to the node.
 */
public interface ReleaseListener {

    /**
     * Called when the object is released back to its pool.
     */
    public void released(Object object);
}
