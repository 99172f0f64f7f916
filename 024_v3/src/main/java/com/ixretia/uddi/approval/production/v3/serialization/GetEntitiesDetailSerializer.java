/*
 * Writes a GetEntitiesDetail as a getEntitiesDetail element whose only possible content is
 * requestorName. The chain entry point resolves the extension mapping and passes control to
 * SerializationSupport. The five-argument serialize runs serializeAttribute and serializeBody
 * between enter and leave on the writer.
 */
package com.ixretia.uddi.approval.production.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import com.ixretia.uddi.approval.production.v3.struct.GetEntitiesDetail;

/**
 * Serializer class for GetEntitiesDetail class: writes the getEntitiesDetail element.
 */
public class GetEntitiesDetailSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class has no instance fields, so one object can be reused across calls.
     */
    public static final GetEntitiesDetailSerializer serializer = new GetEntitiesDetailSerializer();

    public static GetEntitiesDetailSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval_production/5.0", "getEntitiesDetail", this, mapping);
    }

    /**
     * Uses the namespace and localName passed in, not fixed ones. data must be a
     * GetEntitiesDetail, or the cast throws ClassCastException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        GetEntitiesDetail uddiObject = (GetEntitiesDetail) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter. It is not reached when a write throws, because
            // the exception leaves the try block first.
            dataWriter.leave();
        } catch (IOException e) {
            // IOException from the writer becomes MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so the element gets no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, GetEntitiesDetail uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, GetEntitiesDetail uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // With a null requestorName the element is written with no children at all.
        if (uddiObject.getRequestorName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getRequestorName(), "http://ixretia.com/uddi/approval_production/5.0", "requestorName");
        }
    }

    /**
     * Does nothing; no references are collected for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as every other serializer and deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
