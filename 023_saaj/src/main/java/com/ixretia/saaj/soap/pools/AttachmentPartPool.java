/*
 * Hands out attachment parts from one shared SAAJPool, which the static block sets up with a
 * factory that makes AttachmentPartImpl instances.
 */
package com.ixretia.saaj.soap.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.AttachmentPartImpl;
import com.ixretia.saaj.soap.SAAJPool;

/**
 * The shared pool of attachment parts.
 */
public class AttachmentPartPool {

    private static final SAAJPool pool = new SAAJPool();

    static {
        pool.init(new Pool.Factory() {
            public Object getNewInstance() {
                return new AttachmentPartImpl();
            }
        }, 0);
    }

    private AttachmentPartPool() {
    }

    /**
     * Returns an empty pooled attachment part.
     */
    public static AttachmentPartImpl getAttachmentPart() {
        // The cast holds because the pool's only factory makes AttachmentPartImpl.
        return (AttachmentPartImpl) pool.getObject();
    }
}
