package org.ixretia.wasp.rpc;

import com.garnetor.util.ObjectPool;
import com.garnetor.util.Pool;
import com.ixretia.wasp.rpc.WaspCallImpl;

import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.namespace.QName;

import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * Hands out pooled calls. Calls bound to a method info come from a pool of that method, so they
 * keep their prepared binding between uses; other calls are cleared on release.
 */
public class WaspCallFactory {

    private static final WaspCallFactory instance = new WaspCallFactory();

    private final Pool pool = newPool();

    /** Pools by method info; a method info no longer used drops its pool. */
    private final Map methodPools = new WeakHashMap();

    private WaspCallFactory() {
    }

    /**
     * Returns the factory.
     */
    public static WaspCallFactory newInstance() {
        return instance;
    }

    /**
     * Returns a call bound to the client, without an operation.
     */
    public WaspCall createWaspCall(ServiceClient serviceClient) {
        IWaspCall call = get(pool, true);
        call.init(serviceClient);
        return call;
    }

    /**
     * Returns a call bound to the client and the named operation.
     */
    public WaspCall createWaspCall(ServiceClient serviceClient, QName operationName) {
        IWaspCall call = get(pool, true);
        call.init(serviceClient, operationName);
        return call;
    }

    /**
     * Returns a call bound to the client and the operation of the method info.
     */
    public WaspCall createWaspCall(ServiceClient serviceClient, SOAPMethodInfo methodInfo) {
        Pool methodPool;
        synchronized (methodPools) {
            methodPool = (Pool) methodPools.get(methodInfo);
            if (methodPool == null) {
                methodPool = newPool();
                methodPools.put(methodInfo, methodPool);
            }
        }
        IWaspCall call = get(methodPool, false);
        call.init(serviceClient, methodInfo);
        return call;
    }

    private static IWaspCall get(Pool pool, boolean release) {
        IWaspCall call = (IWaspCall) pool.get();
        call.setPool(pool);
        call.setRelease(release);
        return call;
    }

    private static Pool newPool() {
        Pool pool = new ObjectPool();
        pool.init(new Pool.Factory() {
            public Object getNewInstance() {
                return new WaspCallImpl();
            }
        }, 0);
        return pool;
    }
}
