package org.ixretia.wasp.webservice;

/**
 * A service endpoint listener that is also told when publishing has finished.
 */
public interface IServiceEndpointListener extends ServiceEndpointListener {
    /**
     * Called after an endpoint has been published.
     *
     * @param serviceEndpoint the endpoint
     */
    void onPublishDone(ServiceEndpoint serviceEndpoint);
}
