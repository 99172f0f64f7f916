package com.garnetor.wasp.server.adaptor;

import java.lang.reflect.Method;

import org.garnetor.transport.URI;
import org.garnetor.wasp.server.WSRegistry;
import org.garnetor.wasp.wsdl.SOAPMethodInfo;
import org.garnetor.wasp.wsdl.SOAPPortInfo;
import org.garnetor.wasp.wsdl.SOAPServiceInfo;
import org.garnetor.xml.schema.SchemaException;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * Chooses, for one incoming call, the implementation object, the port and the Java method to
 * call: by the SOAP action, or else by the first element of the message body.
 */
public interface InstanceSelector {
    /**
     * Prepares the selector for a call.
     *
     * @param registry the registry of the service instance
     * @param instanceID the instance ID the call names, or null for the default object
     * @param serviceURI the URI the call arrived at
     * @param serviceEndpoint the endpoint called
     */
    void init(WSRegistry registry, String instanceID, URI serviceURI, ServiceEndpoint serviceEndpoint);

    /**
     * Selects the port and object by the SOAP action.
     *
     * @param soapAction the SOAP action, or null
     * @param xmlProtocol the protocol of the message
     * @return true when a port was selected
     * @throws SchemaException when the schemas of the service cannot be read
     */
    boolean selectMethodBySOAPAction(String soapAction, String xmlProtocol) throws SchemaException;

    /**
     * Selects the port and object by the first element of the body.
     *
     * @param firstElemNamespaceURI the namespace of the first body element
     * @param firstElemLocalPart the local name of the first body element, or null for an empty
     *        body
     * @param xmlProtocol the protocol of the message
     * @return true when a port was selected
     * @throws Exception when no operation matches the element
     */
    boolean selectMethodByFirstElement(String firstElemNamespaceURI, String firstElemLocalPart, String xmlProtocol)
        throws Exception;

    /**
     * @return a new, unregistered object for the selected port
     * @throws Exception when it cannot be created
     */
    Object createService() throws Exception;

    /**
     * @return the description of the selected operation
     * @throws Exception when it cannot be prepared
     */
    SOAPMethodInfo getMethodInfo() throws Exception;

    /**
     * @return the Java method of the selected operation
     * @throws Exception when it cannot be found
     */
    Method getMethod() throws Exception;

    /**
     * @return the implementation object selected
     * @throws Exception when it cannot be obtained
     */
    Object getService() throws Exception;

    /**
     * Replaces the implementation object selected.
     *
     * @param service the object
     */
    void setService(Object service);

    /**
     * @return the description of the service selected
     * @throws Exception when it cannot be obtained
     */
    SOAPServiceInfo getServiceInfo() throws Exception;

    /**
     * @return the description of the port selected
     * @throws Exception when it cannot be obtained
     */
    SOAPPortInfo getPortInfo() throws Exception;

    /**
     * @return true when the selected operation uses the document style
     * @throws Exception when the operation cannot be prepared
     */
    boolean isDocumentStyle() throws Exception;
}
