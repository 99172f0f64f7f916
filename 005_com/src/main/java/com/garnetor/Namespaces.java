/*
 * Collects namespace URI constants for SOAP 1.1 and 1.2, three revisions of XML Schema and
 * schema-instance, WSDL and its bindings, and several project namespaces. It also builds two
 * static tables from them when the class loads. wellKnownNS maps a URI to the prefix to prefer
 * when writing that namespace, and ignoredNamespaces lists URIs to skip. Both tables are public
 * mutable statics, so a change made through either reference is seen by every user of the class.
 */
package com.garnetor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Namespaces holds the namespaces definitions and commonly
 * used namespace mappings
 * (namespace->recommended prefix)
 * 
 *
 * Not safe for multi-threaded access.
 * Use synchronized wrappers to make it thread-safe
 *
 */

public final class Namespaces {

    /**
     * Everything here is static, so the private constructor only stops instances from being
     * created.
     */
    private Namespaces() {
    }

    public static final String SOAPENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    public static final String SOAPENC_NS = "http://schemas.xmlsoap.org/soap/encoding/";

    public static final String SOAP12_ENV_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-envelope";
    public static final String SOAP12_ENC_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-encoding";
    public static final String SOAP12_RPC_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-rpc";
    /**
     * The upgrade-header and faults URIs are not entered in either table below.
     */
    public static final String SOAP12_UPGRADE_HEADER_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-upgrade";
    public static final String SOAP12_FAULTS_NS = "http://www.w3.org/"+System.getProperty("wasp.soap12.version","2003/05")+"/soap-faults";

    /**
     * The three revisions differ only in their path, and each is a separate key in both tables.
     */
    public static final String XSI1999_NS = "http://www.w3.org/1999/XMLSchema-instance";
    public static final String XSI2000_NS = "http://www.w3.org/2000/10/XMLSchema-instance";
    public static final String XSI2001_NS = "http://www.w3.org/2001/XMLSchema-instance";

    public static final String XSD1999_NS = "http://www.w3.org/1999/XMLSchema";
    public static final String XSD2000_NS = "http://www.w3.org/2000/10/XMLSchema";
    public static final String XSD2001_NS = "http://www.w3.org/2001/XMLSchema";
    
    public static final String XMLNS_NS = "http://www.w3.org/2000/xmlns/";
    
    public static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    public static final String SOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/";
    public static final String SOAP12_NS = "http://schemas.xmlsoap.org/wsdl/soap12/";
    public static final String HTTP_NS = "http://schemas.xmlsoap.org/wsdl/http/";
    public static final String MIME_NS = "http://schemas.xmlsoap.org/wsdl/mime/";
    /**
     * In wellKnownNS this URI is given the prefix "map", not a prefix based on its constant name.
     */
    public static final String JAVA_NS = "http://ixretia.com/mapping/";
    public static final String DIME_NS = "http://schemas.xmlsoap.org/ws/2002/04/dime/wsdl/";
    public static final String REF_NS = "http://schemas.xmlsoap.org/ws/2002/04/reference/";
    public static final String CONTENT_TYPE_NS = "http://schemas.xmlsoap.org/ws/2002/04/content-type/";
    public static final String XML_NS  = "http://www.w3.org/XML/1998/namespace";

    public static final String SOAP_HTTP_TRANSPORT_NS  = "http://schemas.xmlsoap.org/soap/http";

    public static final String WS_ROUTING_NS = "http://schemas.xmlsoap.org/rp";
    public static final String GET_ENV_NS = "http://ixretia.com/wasp/protocol/get";
    /**
     * Unlike its neighbours, this holds a prefix rather than a URI; it pairs with GET_ENV_NS, and
     * neither is put in the tables.
     */
    public static final String GET_ENV_PREFIX_NS = "e";

    public static final String
        WSI_BASIC_PROFILE_1_1 = "http://ws-i.org/profiles/basic/1.1/xsd";

    public static final String SCHEMATYPES_NS = "http://ixretia.com/wsdl/SchemaTypes/";
    public static final String SCHEMATYPES_LITERAL_NS = "http://ixretia.com/xsd/SchemaTypes/";

    public static final String JAVA2WSDL_NS = "http://ixretia.com/wsdl/";

    public static final String GEN_OBJ_NS = "http://garnetor.com/package/";

    public static final String XSD_REMOTE_REFS_NS =
        "http://garnetor.com/interface";
    public static final String XSD_CONTAINERS_NS =
        "http://garnetor.com/containers";
    public static final String XSD_SECURITY_NS =
        "http://garnetor.com/security";

    /**
     * The Apache and the two MS.NET container namespaces appear in neither table.
     */
    public static final String XSD_APACHE_CONTAINERS_NS =
        "http://xml.apache.org/xml-soap";

    public static final String XSD_MSNET_ENCODED_CONTAINERS_NS =
        "http://ixretia.com/containers/encoded/ms.net";

    public static final String XSD_MSNET_LITERAL_CONTAINERS_NS =
        "http://ixretia.com/containers/literal/ms.net";


    /**
     * Keys are matched as exact strings, so a trailing slash matters: WSDL_NS ends with "/" and
     * SOAP_HTTP_TRANSPORT_NS does not. The raw map holds String prefixes only by the convention of
     * this static block.
     */
    public final static HashMap wellKnownNS = new HashMap(31);
    static {
        wellKnownNS.put(WSDL_NS,            "wsdl");
        wellKnownNS.put(SOAP_NS,            "soap");
        wellKnownNS.put(SOAP12_NS,          "soap12");
        wellKnownNS.put(HTTP_NS,            "http");
        wellKnownNS.put(MIME_NS,            "mime");
        wellKnownNS.put(DIME_NS,            "dime");
        wellKnownNS.put(JAVA_NS,            "map");
        // Only the 2001 revisions get the plain "xsi" and "xsd" prefixes; the older ones get
        // suffixed prefixes, so a document using several revisions still gets a distinct prefix
        // for each.
        wellKnownNS.put(XSI2001_NS,         "xsi");
        wellKnownNS.put(XSD2001_NS,         "xsd");

        wellKnownNS.put(SOAPENV_NS,         "SOAP-ENV");
        wellKnownNS.put(SOAPENC_NS,         "SOAP-ENC");
        // These keys come from the system-property-based constants, so the prefixes follow
        // whichever SOAP 1.2 version was configured at load.
        wellKnownNS.put(SOAP12_ENV_NS,         "SOAP12-ENV");
        wellKnownNS.put(SOAP12_ENC_NS,         "SOAP12-ENC");
        wellKnownNS.put(SOAP12_RPC_NS,         "SOAP12-RPC");

        wellKnownNS.put(XSI1999_NS,         "xsi99");
        wellKnownNS.put(XSI2000_NS,         "xsi00");
        wellKnownNS.put(XSD1999_NS,         "xsd99");
        wellKnownNS.put(XSD2000_NS,         "xsd00");

        // Every prefix in this table is distinct; a new entry that reuses an existing prefix would
        // give two URIs the same recommended prefix.
        wellKnownNS.put(SOAP_HTTP_TRANSPORT_NS, "SOAP-HTTP");

        wellKnownNS.put(SCHEMATYPES_NS, "xst");

        wellKnownNS.put(XML_NS, "xml");

        wellKnownNS.put(REF_NS,     "ref");
        wellKnownNS.put(CONTENT_TYPE_NS,     "content");

        wellKnownNS.put(WS_ROUTING_NS, "wsrp");

        wellKnownNS.put(
            WSI_BASIC_PROFILE_1_1,
            "wsiRef"
        );
    }

    /**
     * namespaces to ignore
     */
    public static Set ignoredNamespaces = new HashSet(47);
    static {
        // xsd are useless
        ignoredNamespaces.add(XSD1999_NS);
        ignoredNamespaces.add(XSD2000_NS);
        ignoredNamespaces.add(XSD2001_NS);

        // xsi are useless
        ignoredNamespaces.add(XSI1999_NS);
        ignoredNamespaces.add(XSI2000_NS);
        ignoredNamespaces.add(XSI2001_NS);

        ignoredNamespaces.add(SOAPENV_NS);
        ignoredNamespaces.add(SOAPENC_NS);
        ignoredNamespaces.add(SOAP12_ENV_NS);
        ignoredNamespaces.add(SOAP12_ENC_NS);
        ignoredNamespaces.add(SOAP12_RPC_NS);

        // The tables overlap but neither contains the other: SOAP12_NS, DIME_NS, SCHEMATYPES_NS,
        // REF_NS and CONTENT_TYPE_NS have prefixes but are not ignored.
        ignoredNamespaces.add(WSDL_NS);
        ignoredNamespaces.add(SOAP_NS);
        ignoredNamespaces.add(HTTP_NS);
        ignoredNamespaces.add(MIME_NS);

        ignoredNamespaces.add(JAVA_NS);
        ignoredNamespaces.add(XML_NS);

        ignoredNamespaces.add(SOAP_HTTP_TRANSPORT_NS);
        // GEN_OBJ_NS and the remote-reference, container and security URIs below are ignored but
        // have no recommended prefix.
        ignoredNamespaces.add(GEN_OBJ_NS);

        ignoredNamespaces.add(XSD_REMOTE_REFS_NS);

        ignoredNamespaces.add(XSD_CONTAINERS_NS);
        ignoredNamespaces.add(XSD_SECURITY_NS);

        ignoredNamespaces.add(WS_ROUTING_NS);

        ignoredNamespaces.add(
            WSI_BASIC_PROFILE_1_1
        );


    }

}
