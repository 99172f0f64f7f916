package com.ixretia.saaj.soap.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.ElementIterator;
import com.ixretia.saaj.soap.SAAJPool;

/**
 * The shared pool of child element iterators.
 */
public class ElementIteratorPool {

    private static final SAAJPool pool = new SAAJPool();

    static {
        pool.init(new Pool.Factory() {
            public Object getNewInstance() {
                return new ElementIterator();
            }
        }, 0);
    }

    private ElementIteratorPool() {
    }

    /**
     * Returns a pooled iterator; the caller initializes it for an element.
     */
    public static ElementIterator getElementIterator() {
        return (ElementIterator) pool.getObject();
    }
}
