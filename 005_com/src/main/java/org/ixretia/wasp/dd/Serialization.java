package org.ixretia.wasp.dd;

import javax.xml.namespace.QName;

/**
 * Serializer and deserializer pair for a Java class or schema type.
 */
public interface Serialization extends NamedPart, DocumentablePart, ConfigurablePart {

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
     * Returns the Java class handled, or null.
     */
    String getSerializedClass();

    /**
     * Sets the Java class handled.
     */
    void setSerializedClass(String serializedClass);

    /**
     * Returns the schema type handled, or null.
     */
    QName getSerializedType();

    /**
     * Sets the schema type handled.
     */
    void setSerializedType(QName serializedType);

}
