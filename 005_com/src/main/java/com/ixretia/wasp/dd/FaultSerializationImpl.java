package com.ixretia.wasp.dd;

import javax.xml.namespace.QName;

import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentPart;
import org.ixretia.wasp.dd.FaultSerialization;

/**
 * Serializer and deserializer pair for faults: the exception class written and the fault code and actor read.
 */
public class FaultSerializationImpl extends DeploymentPartDNCIImpl implements FaultSerialization {

    private String serializerClass;

    private String deserializerClass;

    private String serializedExceptionClass;

    private QName faultCode;

    private String faultActor;

    private QName faultDetail;

    /**
     * Constructs a part of the given descriptor.
     *
     * @param dd instance of DeploymentDescriptor
     */
    public FaultSerializationImpl(final DeploymentDescriptor dd) {

        super(dd);

    }

    /**
     * Constructs a part of the given descriptor nested in the given part.
     *
     * @param dd     instance of DeploymentDescriptor
     * @param parent parent deployment part
     */
    public FaultSerializationImpl(final DeploymentDescriptor dd, final DeploymentPart parent) {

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

    public String getSerializedExceptionClass() {
        return serializedExceptionClass;
    }

    public void setSerializedExceptionClass(String serializedExceptionClass) {
        this.serializedExceptionClass = serializedExceptionClass;
    }

    public QName getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(QName faultCode) {
        this.faultCode = faultCode;
    }

    public String getFaultActor() {
        return faultActor;
    }

    public void setFaultActor(String faultActor) {
        this.faultActor = faultActor;
    }


    public QName getFaultDetail() {
        return faultDetail;
    }

    public void setFaultDetail(QName faultDetail) {
        this.faultDetail = faultDetail;
    }
}
