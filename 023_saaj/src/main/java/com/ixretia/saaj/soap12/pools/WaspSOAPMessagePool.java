package com.ixretia.saaj.soap12.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.SAAJPool;
import com.ixretia.saaj.soap12.WaspSOAPMessageImpl;

/**
 * The shared pool of SOAP 1.2 messages.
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
