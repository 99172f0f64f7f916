package org.ixretia.wasp.webservice;

/**
 * The runtime registry of published service endpoints. The runtime registers its implementation
 * under this interface's name; Registry delegates to it.
 */
public interface IRegistry {
    /**
     * Publishes a service endpoint.
     *
     * @param serviceEndpoint the endpoint
     * @throws PublishException when the endpoint cannot be published
     */
    void publish(ServiceEndpoint serviceEndpoint) throws PublishException;

    /**
     * Publishes an implementation object at a path.
     *
     * @param path the path
     * @param implementationObject the object implementing the service
     * @return the published endpoint
     * @throws PublishException when the endpoint cannot be published
     */
    ServiceEndpoint publish(String path, Object implementationObject) throws PublishException;

    /**
     * Publishes an implementation class at a path.
     *
     * @param path the path
     * @param implementationClass the class implementing the service
     * @return the published endpoint
     * @throws PublishException when the endpoint cannot be published
     */
    ServiceEndpoint publish(String path, Class implementationClass) throws PublishException;

    /**
     * Unpublishes a service endpoint.
     *
     * @param serviceEndpoint the endpoint
     * @throws PublishException when the endpoint cannot be unpublished
     */
    void unpublish(ServiceEndpoint serviceEndpoint) throws PublishException;

    /**
     * Unpublishes the endpoint published at a path.
     *
     * @param path the path
     * @return the unpublished endpoint
     * @throws PublishException when the endpoint cannot be unpublished
     */
    ServiceEndpoint unpublish(String path) throws PublishException;

    /**
     * Unpublishes the endpoint published at a path in a given version.
     *
     * @param path the path
     * @param version the version
     * @return the unpublished endpoint
     * @throws PublishException when the endpoint cannot be unpublished
     */
    ServiceEndpoint unpublish(String path, String version) throws PublishException;

    /**
     * @param path the path
     * @return the endpoint published at the path, or null
     */
    ServiceEndpoint getServiceEndpoint(String path);

    /**
     * @param path the path
     * @param version the version
     * @return the endpoint published at the path in the version, or null
     */
    ServiceEndpoint getServiceEndpoint(String path, String version);

    /**
     * @return every published endpoint
     */
    ServiceEndpoint[] getServiceEndpoints();

    /**
     * @param stub a client proxy
     * @return the client the proxy was created by, or null
     */
    ServiceClient getServiceClient(Object stub);

    /**
     * Adds a listener told about every publishing and unpublishing.
     *
     * @param listener the listener
     */
    void addListener(ServiceEndpointListener listener);

    /**
     * Removes a service endpoint listener.
     *
     * @param listener the listener
     */
    void removeListener(ServiceEndpointListener listener);

    /**
     * Adds a listener told about every client lookup.
     *
     * @param listener the listener
     */
    void addListener(ServiceClientListener listener);

    /**
     * Removes a service client listener.
     *
     * @param listener the listener
     */
    void removeListener(ServiceClientListener listener);
}
