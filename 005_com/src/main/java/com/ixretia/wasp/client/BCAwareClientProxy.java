package com.ixretia.wasp.client;

import java.util.Map;

import org.garnetor.webservice.CallContext;
import org.garnetor.webservice.client.WebService;
import org.ixretia.wasp.webservice.ServiceClient;

/**
 * The invocation handler of client proxies that also serves the older client API: through
 * WebService it gives the call context and the context data of the client behind the proxy.
 */
public class BCAwareClientProxy extends ClientProxy implements WebService {
    /**
     * @param serviceClient the client the proxy calls through
     * @param iface the interface of the proxy
     */
    public BCAwareClientProxy(ServiceClient serviceClient, Class iface) {
        super(serviceClient, iface);
    }

    /**
     * @return a view, in the older API, of the client's call context for the current thread
     */
    public CallContext getCallContext() {
        return new CallContext(serviceClient.getCallContext());
    }

    /**
     * @return the context data of the client
     */
    public Map getStubContext() {
        return serviceClient.getContext().getContextData();
    }
}
