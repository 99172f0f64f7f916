package org.garnetor.wasp.wsdl;

import javax.wsdl.WSDLException;
import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;

/**
 * One WSDL port as the runtime and the tools see it: its names, endpoint, protocol and the
 * method infos of its operations.
 */
public interface SOAPPortInfo {

    /**
     * Returns the port name.
     */
    String getPortName();

    /**
     * Returns the name of the port type the port's binding implements.
     */
    QName getPortTypeQName();

    /**
     * Returns the service the port belongs to.
     */
    SOAPServiceInfo getServiceInfo();

    /**
     * Returns the address of the port, or null.
     */
    String getEndpointURI();

    /**
     * Returns the protocol of the port's binding, or null for an unknown binding.
     */
    String getProtocol();

    /**
     * Returns the QName of the SOAP or HTTP binding element, or null.
     */
    QName getBindingExtensibilityElementQName();

    /**
     * Returns the method info of the operation mapped to the Java method, cached under cacheId
     * when that is not null.
     */
    SOAPMethodInfo getMethodInfo(String serializationId, String methodName, Object cacheId, Class[] params,
            Class returnType, boolean shouldUnwrap) throws SchemaException, WSDLException;

    /**
     * Returns the method info of the operation with the given SOAP action, or null.
     */
    SOAPMethodInfo getMethodInfo(String serializationId, String soapAction, boolean shouldUnwrap)
            throws SchemaException, WSDLException;

    /**
     * Returns the method info of the operation whose request element has the given name, or null.
     */
    SOAPMethodInfo getMethodInfo(String serializationId, QName requestQName, boolean shouldUnwrap)
            throws SchemaException, WSDLException;

    /**
     * Returns the method infos of all operations, not unwrapped.
     */
    SOAPMethodInfo[] getMethodInfos(String serializationId) throws SchemaException, WSDLException;

    /**
     * Returns the method infos of all operations.
     */
    SOAPMethodInfo[] getMethodInfos(String serializationId, boolean unwrap) throws SchemaException, WSDLException;

    /**
     * Parses the schema for the serialization and encoding, if not done yet.
     */
    void prepareSchema(String serializationId, String encodingURI) throws SchemaException;

    /**
     * Sets the schema for the serialization and encoding, e.g. one the caller parsed itself.
     */
    void setSchema(String serializationId, String encodingURI, Schema schema);

    /**
     * Returns the schema for the serialization and encoding.
     */
    Schema getSchema(String serializationId, String encodingURI);
}
