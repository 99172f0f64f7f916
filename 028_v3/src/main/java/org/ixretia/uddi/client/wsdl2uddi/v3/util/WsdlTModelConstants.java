/*
 * A fixed set of value objects for the WSDL-to-UDDI tModels. Each pairs a UDDI v3 tModel key with
 * the key name used in keyed references and a readable description. The private constructor keeps
 * other classes from creating more constants than the ten static ones. equals, hashCode and
 * toString all rest on the tModel key alone.
 */
package org.ixretia.uddi.client.wsdl2uddi.v3.util;

import java.io.Serializable;

/**
 * The canonical tModels of the WSDL to UDDI mapping (UDDI v3 keys): the key of each, the key name its
 * keyed references carry, and a description.
 */
public class WsdlTModelConstants implements Serializable {

    /**
     * The key and the key name differ in form: the key is the uddi: URI and the key name is the
     * uddi-org: string. For example, XML_LOCALNAME gives uddi:uddi.org:xml:localname and
     * uddi-org:xml:localName.
     */
    public static final WsdlTModelConstants XML_NAMESPACE = new WsdlTModelConstants(
            "uddi:uddi.org:xml:namespace", "uddi-org:xml:namespace", "XML namespace");
    public static final WsdlTModelConstants XML_LOCALNAME = new WsdlTModelConstants(
            "uddi:uddi.org:xml:localname", "uddi-org:xml:localName", "XML local name");
    public static final WsdlTModelConstants WSDL_ENTITY_TYPE = new WsdlTModelConstants(
            "uddi:uddi.org:wsdl:types", "uddi-org:wsdl:types", "WSDL entity type");
    public static final WsdlTModelConstants WSDL_PORTTYPE_REFERENCE = new WsdlTModelConstants(
            "uddi:uddi.org:wsdl:porttypereference", "uddi-org:wsdl:portTypeReference", "WSDL portType reference");
    public static final WsdlTModelConstants WSDL_SPECIFICATION = new WsdlTModelConstants(
            "uddi:uddi.org:categorization:types", "uddi-org:types", "uddi-org:types");
    public static final WsdlTModelConstants PROTOCOL_CATEGORIZATION = new WsdlTModelConstants(
            "uddi:uddi.org:wsdl:categorization:protocol", "uddi-org:wsdl:categorization:protocol", "Protocol categorization");
    public static final WsdlTModelConstants TRANSPORT_CATEGORIZATION = new WsdlTModelConstants(
            "uddi:uddi.org:wsdl:categorization:transport", "uddi-org:wsdl:categorization:transport", "Transport categorization");
    public static final WsdlTModelConstants SOAP_PROTOCOL = new WsdlTModelConstants(
            "uddi:uddi.org:protocol:soap", "uddi-org:protocol:soap", "SOAP protocol");
    public static final WsdlTModelConstants HTTP_PROTOCOL = new WsdlTModelConstants(
            "uddi:uddi.org:protocol:http", "uddi-org:protocol:http", "HTTP protocol");
    public static final WsdlTModelConstants HTTP_TRANSPORT = new WsdlTModelConstants(
            "uddi:uddi.org:transport:http", "uddi-org:http", "HTTP transport");

    private final String tModelKey;
    private final String keyName;
    private final String description;

    private WsdlTModelConstants(String tModelKey, String keyName, String description) {
        this.tModelKey = tModelKey;
        this.keyName = keyName;
        this.description = description;
    }

    public String getTModelKey() {
        return tModelKey;
    }

    public String getKeyName() {
        return keyName;
    }

    public String getDescription() {
        return description;
    }

    public boolean equals(Object obj) {
        // Only the tModel key is compared, so two instances with the same key but other key names
        // or descriptions are equal. This also holds for copies made by deserialization.
        return obj instanceof WsdlTModelConstants && tModelKey.equals(((WsdlTModelConstants) obj).tModelKey);
    }

    public int hashCode() {
        return tModelKey.hashCode();
    }

    /**
     * Returns just the key, so concatenating or logging a constant yields, for example,
     * uddi:uddi.org:protocol:soap.
     */
    public String toString() {
        return tModelKey;
    }
}
