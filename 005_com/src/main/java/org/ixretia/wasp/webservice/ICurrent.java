package org.ixretia.wasp.webservice;

/**
 * Gives the contexts of the processing that runs in the current thread. The runtime registers
 * its implementation under this interface's name; Current delegates to it.
 */
public interface ICurrent {
    /**
     * @return the endpoint context of the current server-side processing, or null
     */
    ServiceEndpointContext getServiceEndpointContext();

    /**
     * @return the instance context of the current server-side processing, or null
     */
    ServiceInstanceContext getServiceInstanceContext();

    /**
     * @return the context of the current call, or null
     */
    CallContext getCallContext();

    /**
     * @return the client context of the current client-side processing, or null
     */
    ServiceClientContext getServiceClientContext();

    /**
     * @return one of Current.NO_PROCESSING, Current.CLIENT_PROCESSING and
     *         Current.SERVER_PROCESSING
     */
    int getProcessingType();
}
