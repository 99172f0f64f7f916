package com.garnetor.wasp;

import javax.xml.namespace.QName;

/**
 * QName constants shared by the serializers, the schema generator and the WSDL processing.
 */
public final class Constants {
    private Constants() {
    }

    /**
     * The xsi:type attribute.
     */
    public static final QName XSI_TYPE_QNAME = new QName("http://www.w3.org/2001/XMLSchema-instance", "type");

    /**
     * Schema type of a reference to a service interface (an interref), in SOAP encoding.
     */
    public static final QName IREF_TYPE_QNAME = new QName("urn:garnetor:wasp:interref:encoded", "ServiceReference");

    /**
     * Schema type of a reference to a service interface (an interref), in literal encoding.
     */
    public static final QName IREF_LITERAL_TYPE_QNAME = new QName("urn:garnetor:wasp:interref", "ServiceReference");

    /**
     * Schema type of a reference to an object bound in a naming directory.
     */
    public static final QName JNDIINSTANCE_TYPE_QNAME = new QName("urn:garnetor:wasp:jndi", "JNDIInstance");

    /**
     * Marks "no type"; compared by identity, never equal to a parsed name.
     */
    public static final QName nullQName = new QName("", "");
}
