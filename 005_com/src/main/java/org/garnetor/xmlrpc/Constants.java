/*
 * Holds shared constants for the XML protocol layer: qualified names for protocol properties under
 * one namespace, fault codes for SOAP 1.1 and SOAP 1.2, and namespace strings for envelopes,
 * encodings and WSDL bindings. The SOAP 1.2 values take a path segment from the
 * wasp.soap12.version system property. That property is read once, when the interface is
 * initialized, so changing it afterwards does not change these constants.
 */
package org.garnetor.xmlrpc;

import javax.xml.namespace.QName;

/***
 * Ten interface deklaruje konstanty pouzivane v distribuovanom
 * prostredi.
 * @doc.use A vsetky klasy, ktore potrebuju tieto konstanty.
**/

public interface Constants
{
    /**
     * Namespace of all six property QNames below, which differ only in their local part.
     */
    public static final String PROTOCOL_PROPERTIES_NS = "urn:xmlrpc-protocol-properties";

    public static final QName NAME_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "name" );
    public static final QName NAMESPACE_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "namespace" );
    public static final QName ENCODING_STYLE_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "encodingStyle" );
    /**
     * ACTOR_PROPERTY and ROLE_PROPERTY use the same namespace and local part, so QName.equals
     * treats them as the same name.
     */
    public static final QName ACTOR_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "role" );
    public static final QName ROLE_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "role" );
    public static final QName MUST_UNDERSTAND_PROPERTY = new QName( PROTOCOL_PROPERTIES_NS, "mustUnderstand" );

    public static final String GARNETOR_JAVA_MAPPING_ID = "garnetor-java-mapping.";

    /**
     * The SOAP 1.1 fault codes share the fixed envelope namespace that SOAP11_ENVELOPE_NS also
     * holds.
     */
    public static final QName MUST_UNDERSTAND_FAULT_CODE =       new QName( "http://schemas.xmlsoap.org/soap/envelope/", "MustUnderstand" );
    public static final QName VERSION_MISMATCH_FAULT_CODE =      new QName( "http://schemas.xmlsoap.org/soap/envelope/", "VersionMismatch" );
    public static final QName CLIENT_FAULT_CODE =                new QName( "http://schemas.xmlsoap.org/soap/envelope/", "Client" );
    public static final QName SERVER_FAULT_CODE =                new QName( "http://schemas.xmlsoap.org/soap/envelope/", "Server" );

    /**
     * Each SOAP 1.2 constant calls System.getProperty on its own during interface initialization
     * and falls back to the built-in default when the property is unset. Since all of them insert
     * the same value as a path segment, they stay consistent with SOAP12_ENVELOPE_NS.
     */
    public static final QName MUST_UNDERSTAND_FAULT_CODE_12 =       new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope", "MustUnderstand" );
    public static final QName VERSION_MISMATCH_FAULT_CODE_12 =      new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope", "VersionMismatch" );
    public static final QName SENDER_FAULT_CODE_12 =                new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope", "Sender" );
    public static final QName RECEIVER_FAULT_CODE_12 =              new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope", "Receiver" );
    public static final QName DATA_ENCODING_UNKNOWN_FAULT_CODE_12 = new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope", "DataEncodingUnknown" );
    /**
     * MissingID uses the soap-encoding namespace, the same as SOAP12_ENC_NS. BadArguments and
     * ProcedureNotPresent use the soap-rpc namespace, which has no string constant of its own
     * here.
     */
    public static final QName MISSING_ID_FAULT_CODE_12 =            new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-encoding", "MissingID" );
    public static final QName BAD_ARGUMENTS_FAULT_CODE_12 =         new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-rpc", "BadArguments" );
    public static final QName PROCEDURE_NOT_PRESENT_FAULT_CODE_12 = new QName( "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-rpc", "ProcedureNotPresent" );

    public static final String SOAP11_ENVELOPE_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAP12_ENVELOPE_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope";

    /**
     * The WSDL binding namespaces are fixed strings and do not follow wasp.soap12.version.
     */
    public static final String WSDL_SOAP11_BINDING_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
    public static final String WSDL_SOAP12_BINDING_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";

    public static final String SOAP_ENC_NS = "http://schemas.xmlsoap.org/soap/encoding/";
    public static final String SOAP12_ENC_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-encoding";

    /**
     * WSDL_BINDING_STYLE_DOCUMENT matches the value that WaspDefaultSettings stores under
     * wasp.default.binding.style.
     */
    public static final String WSDL_BINDING_STYLE_RPC = "rpc";
    public static final String WSDL_BINDING_STYLE_DOCUMENT = "document";
    public static final String WSDL_BINDING_STYLE_WRAPPED = "wrapped";

    /**
     * Built on the same property-dependent base as SOAP12_ENVELOPE_NS, with /role/next appended.
     */
    public static final String URI_SOAP12_ACTOR_NEXT = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope/role/next";
}
