package org.garnetor.webservice.client;

import java.util.Map;

import org.garnetor.webservice.CallContext;

/**
 * Implemented by the invocation handlers of client proxies; gives the contexts of the client
 * behind a proxy (see WebServiceHelper).
 */
public interface WebService {
    /**
     * @return the call context of the client for the current thread
     */
    CallContext getCallContext();

    /**
     * @return the context data of the client
     */
    Map getStubContext();
}
