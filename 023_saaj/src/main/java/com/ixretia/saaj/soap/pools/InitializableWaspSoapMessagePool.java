package com.ixretia.saaj.soap.pools;

import com.garnetor.util.Pool;
import com.ixretia.saaj.soap.InitializableWaspSoapMessageImpl;
import com.ixretia.saaj.soap.SAAJPool;

/**
 * The shared pool of SOAP 1.1 messages.
 */
public class InitializableWaspSoapMessagePool {

    private static final SAAJPool pool = new SAAJPool();

    static {
        pool.init(new Pool.Factory() {
            public Object getNewInstance() {
                return new InitializableWaspSoapMessageImpl();
            }
        }, 0);
    }

    private InitializableWaspSoapMessagePool() {
    }

    /**
     * Returns an empty pooled message; it goes back to the pool on release.
     */
    public static InitializableWaspSoapMessageImpl getInitializableWaspSoapMessage() {
        return (InitializableWaspSoapMessageImpl) pool.getObject();
    }
}
