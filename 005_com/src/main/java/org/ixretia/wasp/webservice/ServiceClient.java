package org.ixretia.wasp.webservice;

import com.ixretia.wasp.webservice.ServiceClientImpl;

import java.util.Map;

import javax.wsdl.Definition;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;

/**
 * Client-side view of one web service. A client is created by one of the create methods,
 * configured, and then turned into a proxy by createProxy or Registry.lookup.
 */
public abstract class ServiceClient implements Processing {

    /**
     * Creates a client with no service definition; the service URL is set later.
     *
     * @return the new client
     */
    public static ServiceClient create() {
        return create(null, null, null);
    }

    /**
     * Creates a client for the service described by the given definition.
     *
     * @param wsdlLocation location of the service definition, may be null
     * @return the new client
     */
    public static ServiceClient create(String wsdlLocation) {
        return create(wsdlLocation, null, null);
    }

    /**
     * Creates a client for the given definition with initial context data.
     *
     * @param wsdlLocation location of the service definition, may be null
     * @param contextData entries copied into the client context, may be null
     * @return the new client
     */
    public static ServiceClient create(String wsdlLocation, Map contextData) {
        return create(wsdlLocation, null, contextData);
    }

    /**
     * Creates a client for the given definition and proxy interface.
     *
     * @param wsdlLocation location of the service definition, may be null
     * @param iface the interface of the proxy, may be null
     * @return the new client
     */
    public static ServiceClient create(String wsdlLocation, Class iface) {
        return create(wsdlLocation, iface, null);
    }

    /**
     * Creates a client for the given definition, proxy interface and initial context data.
     *
     * @param wsdlLocation location of the service definition, may be null
     * @param iface the interface of the proxy, may be null
     * @param contextData entries copied into the client context, may be null
     * @return the new client
     */
    public static ServiceClient create(String wsdlLocation, Class iface, Map contextData) {
        ServiceClient client = new ServiceClientImpl(wsdlLocation, contextData);
        if (iface != null) {
            client.setInterface(iface);
        }
        return client;
    }

    /**
     * Creates a client that copies the processing setup (interceptors, header processors,
     * handlers, attributes and configuration) of another client.
     *
     * @param from the client to copy
     * @return the new client
     */
    public static ServiceClient create(ServiceClient from) {
        return new ServiceClientImpl(from);
    }

    /**
     * @return the configuration of this client
     */
    public abstract Configurable getConfigurable();

    /**
     * @return the attributes of this client
     */
    public abstract Attributes getAttributes();

    /**
     * @return the proxy interface, or null when none is set
     */
    public abstract Class getInterface();

    /**
     * Sets the proxy interface.
     *
     * @param iface the interface of the proxy
     */
    public abstract void setInterface(Class iface);

    /**
     * @return the context of this client
     */
    public abstract ServiceClientContext getContext();

    /**
     * @return the protocol used for asynchronous responses, or null
     */
    public abstract String getAsyncTransport();

    /**
     * Sets the protocol used for asynchronous responses.
     *
     * @param asyncTransport the protocol, or null
     */
    public abstract void setAsyncTransport(String asyncTransport);

    /**
     * @return the path of the endpoint receiving asynchronous responses
     */
    public abstract String getAsyncEndpointPath();

    /**
     * @return the call context of the current thread for this client
     */
    public abstract CallContext getCallContext();

    /**
     * Sets the connection timeout.
     *
     * @param connectionTimeout the timeout in milliseconds
     */
    public abstract void setConnectionTimeout(int connectionTimeout);

    /**
     * @return the location of the service definition
     */
    public abstract String getWSDLLocation();

    /**
     * Sets the location of the service definition.
     *
     * @param location the location of the definition
     */
    public abstract void setWSDLLocation(String location);

    /**
     * Sets an already parsed service definition.
     *
     * @param wsdl the definition
     */
    public abstract void setWSDL(Definition wsdl);

    /**
     * @return the URL the service is called at
     * @throws LookupException when the URL cannot be resolved from the definition
     */
    public abstract String getServiceURL() throws LookupException;

    /**
     * Overrides the service URL given by the definition.
     *
     * @param url the URL of the service
     */
    public abstract void setServiceURL(String url);

    /**
     * @return the name of the definition port used
     * @throws LookupException when the port cannot be resolved
     */
    public abstract String getWSDLPortName() throws LookupException;

    /**
     * Selects the definition port.
     *
     * @param wsdlPortName the name of the port
     */
    public abstract void setWSDLPortName(String wsdlPortName);

    /**
     * @return the name of the definition service used
     * @throws LookupException when the service cannot be resolved
     */
    public abstract QName getWSDLServiceName() throws LookupException;

    /**
     * Selects the definition service.
     *
     * @param wsdlServiceName the qualified name of the service
     */
    public abstract void setWSDLServiceName(QName wsdlServiceName);

    /**
     * Looks the service up and creates a proxy implementing the given interface.
     *
     * @param iface the interface of the proxy
     * @return the proxy
     * @throws LookupException when the service cannot be looked up
     */
    public abstract Object createProxy(Class iface) throws LookupException;
}
