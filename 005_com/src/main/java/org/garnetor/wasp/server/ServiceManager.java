package org.garnetor.wasp.server;

import java.net.MalformedURLException;

import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.transport.TransportMethod;
import org.garnetor.webservice.server.WebServiceContext;

/**
 * Manages service instances and their endpoints at run time, in the older server API. The
 * runtime registers its implementation as "org.garnetor.wasp.server.ServiceManager".
 */
public interface ServiceManager {
    /**
     * Creates a client proxy calling a service of this server directly.
     *
     * @param stubInterface the interface of the proxy
     * @param serviceURL the URL of the service
     * @param instanceId the instance ID to call, or null
     * @return the proxy
     * @throws MalformedURLException when the URL is malformed
     */
    Object createDirectSmartStub(Class stubInterface, String serviceURL, String instanceId) throws MalformedURLException;

    /**
     * @return the names of all service instances
     */
    String[] getServiceInstanceNames();

    /**
     * Adds a service instance implemented by a class.
     *
     * @param serviceClass the implementation class
     * @return the context of the new instance
     */
    WebServiceContext addServiceInstance(Class serviceClass);

    /**
     * Adds a service instance implemented by an object.
     *
     * @param serviceObject the implementation object
     * @return the context of the new instance
     */
    WebServiceContext addServiceInstance(Object serviceObject);

    /**
     * Removes a service instance.
     *
     * @param svc the context of the instance
     */
    void removeServiceInstance(WebServiceContext svc);

    /**
     * Publishes a service instance at a path.
     *
     * @param svcInstance the context of the instance
     * @param uri the path
     * @return the context of the new endpoint
     * @throws InvalidEndpointPathException when the path cannot be used
     */
    WSContext addServiceEndpoint(WebServiceContext svcInstance, String uri) throws InvalidEndpointPathException;

    /**
     * Publishes a service instance at a path, described by a definition read from a location.
     *
     * @param svcInstance the context of the instance
     * @param path the path
     * @param wsdlURI the location of the definition
     * @param serviceQName the service of the definition
     * @return the context of the new endpoint
     * @throws InvalidEndpointPathException when the path cannot be used
     * @throws WSDLException when the definition cannot be read
     */
    WSContext addServiceEndpoint(WebServiceContext svcInstance, String path, String wsdlURI, QName serviceQName)
        throws InvalidEndpointPathException, WSDLException;

    /**
     * Publishes a service instance at a path, described by a definition.
     *
     * @param svcInstance the context of the instance
     * @param path the path
     * @param wsdl the definition
     * @param serviceQName the service of the definition
     * @return the context of the new endpoint
     * @throws InvalidEndpointPathException when the path cannot be used
     */
    WSContext addServiceEndpoint(WebServiceContext svcInstance, String path, Definition wsdl, QName serviceQName)
        throws InvalidEndpointPathException;

    /**
     * Unpublishes an endpoint.
     *
     * @param serviceContext the context of the endpoint
     */
    void removeServiceEndpoint(WSContext serviceContext);

    /**
     * Unpublishes the endpoint at a path.
     *
     * @param serviceURI the path
     * @throws InvalidEndpointPathException when nothing is published at the path
     */
    void removeServiceEndpoint(String serviceURI) throws InvalidEndpointPathException;

    /**
     * Adds a service instance implemented by a class and publishes it at a path.
     *
     * @param uri the path
     * @param serviceClass the implementation class
     * @return the context of the new endpoint
     * @throws InvalidEndpointPathException when the path cannot be used
     */
    WSContext addService(String uri, Class serviceClass) throws InvalidEndpointPathException;

    /**
     * Adds a service instance implemented by an object and publishes it at a path.
     *
     * @param uri the path
     * @param svc the implementation object
     * @return the context of the new endpoint
     * @throws InvalidEndpointPathException when the path cannot be used
     */
    WSContext addService(String uri, Object svc) throws InvalidEndpointPathException;

    /**
     * @param serviceName the name of a service instance
     * @return its context
     * @throws ServiceInstanceNotFoundException when there is no such instance
     */
    WebServiceContext getServiceInstance(String serviceName) throws ServiceInstanceNotFoundException;

    /**
     * @param uri the path of an endpoint
     * @return the context of the endpoint, or null
     * @throws InvalidEndpointPathException when the path is malformed
     */
    WSContext getServiceEndpoint(String uri) throws InvalidEndpointPathException;

    /**
     * @param uri the path of an endpoint
     * @param transportMethod the transport method the endpoint is published for
     * @return the context of the endpoint, or null
     * @throws InvalidEndpointPathException when the path is malformed
     */
    WSContext getServiceEndpoint(String uri, TransportMethod transportMethod) throws InvalidEndpointPathException;

    /**
     * @param svc the context of a service instance
     * @return the paths of its endpoints
     */
    String[] getServiceEndpointsPaths(WebServiceContext svc);

    /**
     * @param svc the context of a service instance
     * @return the contexts of its endpoints
     */
    WSContext[] getServiceEndpoints(WebServiceContext svc);

    /**
     * @param name the name of a service instance
     * @return the contexts of its endpoints
     * @throws ServiceInstanceNotFoundException when there is no such instance
     */
    WSContext[] getServiceEndpoints(String name) throws ServiceInstanceNotFoundException;

    /**
     * @param name the name of a service instance
     * @return the paths of its endpoints
     * @throws ServiceInstanceNotFoundException when there is no such instance
     */
    String[] getServiceEndpointsPaths(String name) throws ServiceInstanceNotFoundException;
}
