package com.ixretia.saaj.get.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.get.WaspSOAPMessageImpl;
import com.ixretia.saaj.soap.SAAJPool;

/**
 * The shared pool of messages built from HTTP GET requests.
 */
public class WaspSOAPMessagePool {

    private static final SAAJPool pool = new SAAJPool();

    static {
        pool.init(new Pool.Factory() {
            public Object getNewInstance() {
                return new WaspSOAPMessageImpl();
            }
        }, 0);
    }

    private WaspSOAPMessagePool() {
    }

    /**
     * Returns an empty pooled message; it goes back to the pool on release.
     */
    public static WaspSOAPMessageImpl getWaspSOAPMessage() {
        return (WaspSOAPMessageImpl) pool.getObject();
    }
}
