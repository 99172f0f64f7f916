/*
 * Client-side web service lookup: every overload funnels into one of two private compatibleLookup
 * methods, which build a ServiceClient for the requested interface, fill in endpoint, WSDL,
 * service QName, port name and optional properties, then return whatever Registry.lookup yields.
 * Overloads taking Definition, Service and Port objects reject null arguments first and forward
 * only the service QName and port name, while overloads taking a WSDL URL string forward their
 * arguments unchecked. As a Module, load publishes this instance as an initial reference, and init
 * and destroy do nothing.
 */
package com.garnetor.wasp.client;

import com.garnetor.wasp.InitialReferencesRegistrar;
import com.garnetor.wasp.server.Dispatcher;

import java.util.Properties;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.garnetor.webservice.client.WebServiceLookup;
import org.garnetor.webservice.client.WebServiceLookupException;
import org.ixretia.wasp.webservice.LookupException;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceClient;

public class WebServiceLookupImpl implements WebServiceLookup, Module {

    boolean dispatcherInitialized;

    public Object lookup(Definition definition, Service service, Port port,
        Class iface, String endpointURI) throws WebServiceLookupException {

        // Null properties means compatibleLookup adds no context data to the client.
        return lookup(definition, service, port, iface, endpointURI, null);
    }

    public Object lookup(Definition definition, Service service, Port port,
        Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException {

        // The checks run in parameter order, so the first null argument names the error and no
        // ServiceClient is created.
        if (definition == null) {
            throw new WebServiceLookupException("'definition' argument MUST NOT be null");
        }
        if (service == null) {
            throw new WebServiceLookupException("'service' argument MUST NOT be null");
        }
        if (port == null) {
            throw new WebServiceLookupException("'port' argument MUST NOT be null");
        }
        if (iface == null) {
            throw new WebServiceLookupException("'iface' argument MUST NOT be null");
        }
        if (endpointURI == null) {
            throw new WebServiceLookupException("'endpointURI' argument MUST NOT be null");
        }

        // Only the service QName and the port's name reach the client; the Service and Port
        // objects themselves are not passed on.
        return compatibleLookup(definition, service.getQName(), port.getName(), iface, endpointURI, lookupProps);
    }

    public Object lookup(Definition definition, Service service, Port port,
        Class iface) throws WebServiceLookupException {

        // The cast is needed because a bare null would match both the String endpointURI and the
        // Properties overload, making the call ambiguous.
        return lookup(definition, service, port, iface, (Properties) null);
    }

    public Object lookup(Definition definition, Service service, Port port,
        Class iface, Properties lookupProps) throws WebServiceLookupException {

        if (definition == null) {
            throw new WebServiceLookupException("'definition' argument MUST NOT be null");
        }
        if (service == null) {
            throw new WebServiceLookupException("'service' argument MUST NOT be null");
        }
        if (port == null) {
            throw new WebServiceLookupException("'port' argument MUST NOT be null");
        }
        if (iface == null) {
            throw new WebServiceLookupException("'iface' argument MUST NOT be null");
        }

        // A null endpointURI is passed through, so setServiceURL receives null here.
        return compatibleLookup(definition, service.getQName(), port.getName(), iface, null, lookupProps);
    }

    public Object lookup(Definition definition, Class iface, String endpointURI)
        throws WebServiceLookupException {

        return lookup(definition, iface, endpointURI, null);
    }

    public Object lookup(Definition definition, Class iface, String endpointURI,
                         Properties lookupProps) throws WebServiceLookupException {

        if (definition == null) {
            throw new WebServiceLookupException("'definition' argument MUST NOT be null");
        }
        if (iface == null) {
            throw new WebServiceLookupException("'iface' argument MUST NOT be null");
        }
        if (endpointURI == null) {
            throw new WebServiceLookupException("'endpointURI' argument MUST NOT be null");
        }

        // Service and port are passed as null, so neither is fixed for the client.
        return compatibleLookup(definition, null, null, iface, endpointURI, lookupProps);
    }

    public Object lookup(Definition definition, Class iface)
        throws WebServiceLookupException {

        // Cast selects the Properties overload over the String endpointURI one, which a bare null
        // would also match.
        return lookup(definition, iface, (Properties) null);
    }

    public Object lookup(Definition definition, Class iface, Properties lookupProps)
        throws WebServiceLookupException {

        if (definition == null) {
            throw new WebServiceLookupException("'definition' argument MUST NOT be null");
        }
        if (iface == null) {
            throw new WebServiceLookupException("'iface' argument MUST NOT be null");
        }
        return compatibleLookup(definition, null, null, iface, null, lookupProps);
    }

    public Object lookup(String definitionURL, QName serviceQName,
        String portName, Class iface, String endpointURI)
        throws WebServiceLookupException {

        return lookup(definitionURL, serviceQName, portName, iface, endpointURI, null);
    }

    public Object lookup(String definitionURL, QName serviceQName,
        String portName, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException {

        // No null checks here: a null URL, QName or interface goes straight into
        // ServiceClient.create and the setters.
        return compatibleLookup(definitionURL, serviceQName, portName, iface, endpointURI, lookupProps);
    }

    public Object lookup(String definitionURL, QName serviceQName,
        String portName, Class iface) throws WebServiceLookupException {

        // Cast resolves the same ambiguity between the String endpointURI and Properties
        // overloads.
        return lookup(definitionURL, serviceQName, portName, iface, (Properties) null);
    }

    public Object lookup(String definitionURL, QName serviceQName,
        String portName, Class iface, Properties lookupProps) throws WebServiceLookupException {

        // Delegates to the six-argument variant with a null endpointURI.
        return lookup(definitionURL, serviceQName, portName, iface, null, lookupProps);
    }

    public Object lookup(String definitionURL, Class iface, String endpointURI)
        throws WebServiceLookupException {

        return lookup(definitionURL, iface, endpointURI, null);
    }

    public Object lookup(String definitionURL, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException {

        return compatibleLookup(definitionURL, null, null, iface, endpointURI, lookupProps);
    }

    public Object lookup(String definitionURL, Class iface)
        throws WebServiceLookupException {

        // Cast chooses the Properties overload instead of the String endpointURI one.
        return lookup(definitionURL, iface, (Properties) null);
    }

    public Object lookup(String definitionURL, Class iface, Properties lookupProps)
        throws WebServiceLookupException {

        // The four-argument call binds null to endpointURI, resolving to the URL-and-endpoint
        // variant with properties.
        return lookup(definitionURL, iface, null, lookupProps);
    }

    public void load(Configurable moduleConfig) {
        // Registers under the WebServiceLookup interface name so code fetching that initial
        // reference receives this object; it must run before such a fetch.
        InitialReferencesRegistrar.addInitialReference("org.garnetor.webservice.client.WebServiceLookup", this);
    }

    public void init() {
    }

    public void destroy() {
    }

    Dispatcher dispatcher = null;

    private Object compatibleLookup(Definition definition, QName service, String port, Class iface, String endpointURI, Properties lookupProps)
            throws WebServiceLookupException {
        // The client is created without a WSDL location and the parsed definition is attached by
        // setWSDL instead.
        ServiceClient serviceClient = ServiceClient.create(null, iface);
        serviceClient.setServiceURL(endpointURI);
        serviceClient.setWSDL(definition);
        serviceClient.setWSDLServiceName(service);
        serviceClient.setWSDLPortName(port);
        if (lookupProps != null) {
            // All properties are copied into the client's context data; unlike the URL-based
            // variant, connection.timeout is not turned into a timeout setting here.
            serviceClient.getContext().getContextData().putAll(lookupProps);
        }

        try {
            // LookupException from the registry is wrapped so callers only ever see
            // WebServiceLookupException.
            return Registry.lookup(serviceClient);
        } catch (LookupException e) {
            throw new WebServiceLookupException(e);
        }
    }

    private Object compatibleLookup(String definitionURL, QName service, String port, Class iface, String endpointURI, Properties lookupProps)
            throws WebServiceLookupException {
        // The WSDL is supplied as a location string at creation rather than as a parsed
        // definition.
        ServiceClient serviceClient = ServiceClient.create(definitionURL, iface);
        serviceClient.setServiceURL(endpointURI);
        serviceClient.setWSDLServiceName(service);
        serviceClient.setWSDLPortName(port);
        if (lookupProps != null) {
            serviceClient.getContext().getContextData().putAll(lookupProps);
            // Properties are still copied in full above; this key is additionally read, cast to
            // String, to set the connection timeout.
            String timeoutStr = (String) lookupProps.get("connection.timeout");
            if (timeoutStr != null) {
                try {
                    // For example "5000" calls setConnectionTimeout(5000), while "5s" throws
                    // NumberFormatException, which is swallowed, so setConnectionTimeout is never
                    // called.
                    serviceClient.setConnectionTimeout(Integer.parseInt(timeoutStr));
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
        }

        try {
            // Same wrapping as the Definition variant: registry failures surface as
            // WebServiceLookupException.
            return Registry.lookup(serviceClient);
        } catch (LookupException e) {
            throw new WebServiceLookupException(e);
        }
    }
}
