package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.Serialization;

/**
 * Serializer and deserializer pair for a Java class or a schema type.
 */
public class SerializationImpl extends DeploymentPartDNCIImpl implements Serialization {

    private String serializerClass;

    private String deserializerClass;

    private String serializedClass;

    private QName serializedType;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public SerializationImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public SerializationImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

        super(dd, parent);

    }

    public String getSerializerClass() {
        return serializerClass;
    }

    public void setSerializerClass(String serializerClass) {
        this.serializerClass = serializerClass;
    }

    public String getDeserializerClass() {
        return deserializerClass;
    }

    public void setDeserializerClass(String deserializerClass) {
        this.deserializerClass = deserializerClass;
    }

    public String getSerializedClass() {
        return serializedClass;
    }

    public void setSerializedClass(String serializedClass) {
        this.serializedClass = serializedClass;
    }

    public QName getSerializedType() {
        return serializedType;
    }

    public void setSerializedType(QName serializedType) {
        this.serializedType = serializedType;
    }

}
