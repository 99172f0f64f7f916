package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Serializer and deserializer pair for SOAP faults and the exceptions they carry.
 */
public interface FaultSerialization extends NamedPart, DocumentablePart, ConfigurablePart {

    /**
     * Returns the serializer class name, or null.
     */
    String getSerializerClass();

    /**
     * Sets the serializer class name.
     */
    void setSerializerClass(String serializerClass);

    /**
     * Returns the deserializer class name, or null.
     */
    String getDeserializerClass();

    /**
     * Sets the deserializer class name.
     */
    void setDeserializerClass(String deserializerClass);

    /**
     * Returns the exception class handled, or null.
     */
    String getSerializedExceptionClass();

    /**
     * Sets the exception class handled.
     */
    void setSerializedExceptionClass(String exceptionClass);

    /**
     * Returns the fault code matched, or null.
     */
    QName getFaultCode();

    /**
     * Sets the fault code matched.
     */
    void setFaultCode(QName faultCode);

    /**
     * Returns the fault actor matched, or null.
     */
    String getFaultActor();

    /**
     * Sets the fault actor matched.
     */
    void setFaultActor(String faultActor);

    /**
     * Returns the name of the fault detail element matched, or null.
     */
    QName getFaultDetail();

    /**
     * Sets the name of the fault detail element matched.
     */
    void setFaultDetail(QName faultDetail);

}
