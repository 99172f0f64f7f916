package org.ixretia.wasp.webservice;

import com.ixretia.wasp.webservice.ServiceEndpointImpl;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;

/**
 * Server-side endpoint of a web service: the path a service instance is published at, with its
 * processing setup. Endpoints are created by the create methods and published through Registry.
 */
public abstract class ServiceEndpoint implements Processing {

    /**
     * Creates an endpoint for an existing implementation object.
     *
     * @param path the path the service is published at
     * @param implementationObject the object implementing the service
     * @return the new endpoint
     */
    public static ServiceEndpoint create(String path, Object implementationObject) {
        return new ServiceEndpointImpl(path, implementationObject);
    }

    /**
     * Creates an endpoint whose implementation object is instantiated from a class.
     *
     * @param path the path the service is published at
     * @param implementationClass the class implementing the service
     * @return the new endpoint
     */
    public static ServiceEndpoint create(String path, Class implementationClass) {
        return new ServiceEndpointImpl(path, implementationClass);
    }

    /**
     * Creates an endpoint for a service instance.
     *
     * @param path the path the service is published at
     * @param serviceInstance the service instance
     * @return the new endpoint
     */
    public static ServiceEndpoint create(String path, ServiceInstance serviceInstance) {
        return new ServiceEndpointImpl(path, serviceInstance);
    }

    /**
     * @return the path the endpoint is published at
     */
    public abstract String getPath();

    /**
     * @return the service instance serving the endpoint
     */
    public abstract ServiceInstance getServiceInstance();

    /**
     * @return the service interface
     */
    public abstract Class getInterface();

    /**
     * @return the context of the endpoint
     */
    public abstract ServiceEndpointContext getContext();

    /**
     * @return the version of the endpoint, e.g. "1.0"
     */
    public abstract String getVersion();

    /**
     * @return the service type: 0 for an ordinary service, 1 for an XML service, 2 for a raw
     *         service
     */
    public abstract int getServiceType();

    /**
     * @return the service definition of the endpoint
     */
    public abstract Definition getWSDL();

    /**
     * Sets the service definition of the endpoint.
     *
     * @param wsdl the definition
     */
    public abstract void setWSDL(Definition wsdl);

    /**
     * @return the name of the definition service
     */
    public abstract QName getWSDLServiceName();

    /**
     * Selects the definition service.
     *
     * @param serviceName the qualified name of the service
     */
    public abstract void setWSDLServiceName(QName serviceName);

    /**
     * @return the name of the definition port
     */
    public abstract String getWSDLPortName();

    /**
     * @return the XML protocol of the endpoint
     */
    public abstract String getXMLProtocol();

    /**
     * Sets the XML protocol of the endpoint.
     *
     * @param protocol the protocol name
     */
    public abstract void setXMLProtocol(String protocol);

    /**
     * @return the URL the endpoint is reachable at
     */
    public abstract String getServiceURL();

    /**
     * @return the configuration of the endpoint
     */
    public abstract Configurable getConfigurable();

    /**
     * Sets the configuration of the endpoint.
     *
     * @param configurable the configuration
     */
    public abstract void setConfigurable(Configurable configurable);

    /**
     * @return the attributes of the endpoint
     */
    public abstract Attributes getAttributes();

    /**
     * Adds a listener notified when this endpoint is published and unpublished.
     *
     * @param listener the listener
     */
    public abstract void addListener(ServiceEndpointListener listener);
}
