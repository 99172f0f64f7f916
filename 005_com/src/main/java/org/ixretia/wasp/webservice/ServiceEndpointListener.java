package org.ixretia.wasp.webservice;

/**
 * Notified when service endpoints are published and unpublished.
 */
public interface ServiceEndpointListener {
    /**
     * Called before an endpoint is published.
     *
     * @param serviceEndpoint the endpoint
     * @throws PublishException to refuse the publishing
     */
    void onPublish(ServiceEndpoint serviceEndpoint) throws PublishException;

    /**
     * Called before an endpoint is unpublished.
     *
     * @param serviceEndpoint the endpoint
     * @throws PublishException to refuse the unpublishing
     */
    void onUnpublish(ServiceEndpoint serviceEndpoint) throws PublishException;
}
