package org.garnetor.webservice.client;

import java.util.Properties;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

/**
 * Looks services up and creates client proxies for them, in the older client API. The runtime
 * registers its implementation as "org.garnetor.webservice.client.WebServiceLookup".
 */
public interface WebServiceLookup {
    /**
     * Creates a proxy for a service and port of a parsed definition, called at the given URL.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Service service, Port port, Class iface, String endpointURI)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of a parsed definition, called at the given URL, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Service service, Port port, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of a parsed definition.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Service service, Port port, Class iface)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of a parsed definition, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Service service, Port port, Class iface, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a parsed definition, called at the given URL.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Class iface, String endpointURI)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a parsed definition, called at the given URL, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a parsed definition.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Class iface) throws WebServiceLookupException;

    /**
     * Creates a proxy for a parsed definition, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(Definition definition, Class iface, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of the definition at a location, called at the given URL.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, QName serviceQName, String portName, Class iface, String endpointURI)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of the definition at a location, called at the given URL, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, QName serviceQName, String portName, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of the definition at a location.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, QName serviceQName, String portName, Class iface)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for a service and port of the definition at a location, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, QName serviceQName, String portName, Class iface, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for the definition at a location, called at the given URL.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, Class iface, String endpointURI)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for the definition at a location, called at the given URL, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, Class iface, String endpointURI, Properties lookupProps)
        throws WebServiceLookupException;

    /**
     * Creates a proxy for the definition at a location.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, Class iface) throws WebServiceLookupException;

    /**
     * Creates a proxy for the definition at a location, with lookup properties.
     *
     * @return the client proxy implementing iface
     * @throws WebServiceLookupException when the service cannot be looked up
     */
    Object lookup(String definitionURL, Class iface, Properties lookupProps)
        throws WebServiceLookupException;
}
