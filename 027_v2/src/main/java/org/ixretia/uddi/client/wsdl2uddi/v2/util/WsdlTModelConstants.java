/*
 * Fixed set of tModel descriptors for the WSDL to UDDI mapping. Each descriptor bundles a tModel
 * key, the key name carried by keyed references, and a readable description. The private
 * constructor limits instances to the ten constants declared here, so callers pick one and read
 * its key, name or description. Equality and hashing use the key alone, and toString returns the
 * key, so a constant can stand in where a key string is expected.
 */
package org.ixretia.uddi.client.wsdl2uddi.v2.util;

import java.io.Serializable;

/**
 * The canonical tModels of the WSDL to UDDI mapping (UDDI v2 keys): the key of each, the key name its
 * keyed references carry, and a description.
 */
public class WsdlTModelConstants implements Serializable {

    public static final WsdlTModelConstants XML_NAMESPACE = new WsdlTModelConstants(
            "uuid:d01987d1-ab2e-3013-9be2-2a66eb99d824", "uddi-org:xml:namespace", "XML namespace");
    public static final WsdlTModelConstants XML_LOCALNAME = new WsdlTModelConstants(
            "uuid:2ec65201-9109-3919-9bec-c9dbefcccf6b", "uddi-org:xml:localName", "XML local name");
    public static final WsdlTModelConstants WSDL_ENTITY_TYPE = new WsdlTModelConstants(
            "uuid:6e090afa-33e5-36eb-81b7-1ca18373f457", "uddi-org:wsdl:types", "WSDL entity type");
    public static final WsdlTModelConstants WSDL_PORTTYPE_REFERENCE = new WsdlTModelConstants(
            "uuid:082b0851-25d8-303c-b332-f24a6d53e38e", "uddi-org:wsdl:portTypeReference", "WSDL portType reference");
    /**
     * The key name and the description of this constant are the same string.
     */
    public static final WsdlTModelConstants WSDL_SPECIFICATION = new WsdlTModelConstants(
            "uuid:c1acf26d-9672-4404-9d70-39b756e62ab4", "uddi-org:types", "uddi-org:types");
    public static final WsdlTModelConstants PROTOCOL_CATEGORIZATION = new WsdlTModelConstants(
            "uuid:4dc74177-7806-34d9-aecd-33c57dc3a865", "uddi-org:wsdl:categorization:protocol", "Protocol categorization");
    public static final WsdlTModelConstants TRANSPORT_CATEGORIZATION = new WsdlTModelConstants(
            "uuid:e5c43936-86e4-37bf-8196-1d04b35c0099", "uddi-org:wsdl:categorization:transport", "Transport categorization");
    public static final WsdlTModelConstants SOAP_PROTOCOL = new WsdlTModelConstants(
            "uuid:aa254698-93de-3870-8df3-a5c075d64a0e", "uddi-org:protocol:soap", "SOAP protocol");
    public static final WsdlTModelConstants HTTP_PROTOCOL = new WsdlTModelConstants(
            "uuid:6e10b91b-babc-3442-b8fc-5a3c8fde0794", "uddi-org:protocol:http", "HTTP protocol");
    public static final WsdlTModelConstants HTTP_TRANSPORT = new WsdlTModelConstants(
            "uuid:68de9e80-ad09-469d-8a37-088422bfbc36", "uddi-org:http", "HTTP transport");

    /**
     * The three fields are final and set only in the constructor, so every constant is immutable
     * once the class is loaded.
     */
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
        // Two descriptors with the same key are equal even if their names or descriptions differ.
        // The ten keys declared here are all different.
        return obj instanceof WsdlTModelConstants && tModelKey.equals(((WsdlTModelConstants) obj).tModelKey);
    }

    public int hashCode() {
        // Consistent with equals, since both use only tModelKey.
        return tModelKey.hashCode();
    }

    public String toString() {
        // Returns the bare key, so concatenating or logging a constant yields its key string.
        return tModelKey;
    }
}
