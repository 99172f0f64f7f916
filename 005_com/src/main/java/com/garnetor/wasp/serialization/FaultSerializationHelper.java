package com.garnetor.wasp.serialization;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.SoapFaultException;
import org.garnetor.wasp.serialization.FaultDeserializer;
import org.garnetor.wasp.serialization.FaultSerializer;
import org.garnetor.xmlrpc.Fault;

/**
 * Converts between exceptions and faults with the fault serializers of the serialization
 * repository.
 */
public final class FaultSerializationHelper {

    private FaultSerializationHelper() {
    }

    /**
     * Fills the fault from the exception with the fault serializer registered for it.
     *
     * @param faultSerializationID the fault serialization ID
     * @param exception the exception
     * @param fault the fault to fill
     */
    public static void serializeFault(String faultSerializationID, Throwable exception, Fault fault) {
        FaultSerializer serializer = getRepository().getFaultSerializer(faultSerializationID, exception);
        if (serializer == null) {
            serializer = new DefaultFaultSerializer();
        }
        serializer.serializeFault(fault, exception);
    }

    /**
     * Builds the exception a fault reports with the fault deserializer registered for it; a
     * fault no deserializer is registered for becomes a SoapFaultException.
     *
     * @param faultSerializationID the fault serialization ID
     * @param fault the fault
     * @return the exception
     */
    public static Exception deserializeFault(String faultSerializationID, Fault fault) {
        FaultDeserializer deserializer = getRepository().getFaultDeserializer(faultSerializationID, fault);
        if (deserializer != null) {
            return deserializer.deserializeFault(fault);
        }
        return new SoapFaultException(fault.getFaultCode(), fault.getFaultString(), fault.getFaultActor(),
                fault.getDetailTokenizer());
    }

    private static SerializationRepositoryImpl getRepository() {
        return (SerializationRepositoryImpl) Context.getInstance(
                "org.garnetor.wasp.serialization.SerializationRepository");
    }
}
