/*
 * Writes a CoveragePeriod as a coveragePeriod element in the sub_v3 namespace. The chain entry
 * picks a mapping and hands the value to SerializationSupport.serialize with this object as the
 * default serializer. The five-argument serialize opens the element, writes attributes and then
 * the body, and closes the element. serializeBody emits only the dates that are set.
 */
package org.ixretia.uddi.client.subscription.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.CoveragePeriod;

/**
 * Serializer class for CoveragePeriod class: writes the coveragePeriod element.
 */
public class CoveragePeriodSerializer implements XMLSerializer, Serializer {

    /**
     * One shared instance. The class has no fields, so concurrent callers share no mutable state.
     */
    public static final CoveragePeriodSerializer serializer = new CoveragePeriodSerializer();

    public static CoveragePeriodSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "coveragePeriod", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other type fails here with ClassCastException before anything is written.
        CoveragePeriod uddiObject = (CoveragePeriod) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter, so the startPoint and endPoint children nest
            // inside coveragePeriod.
            dataWriter.leave();
        } catch (IOException e) {
            // IOException from the writer is rewrapped because this signature may throw only
            // MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so coveragePeriod is always emitted without attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, CoveragePeriod uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, CoveragePeriod uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null date is left out entirely rather than written as an empty element. The order of
        // startPoint before endPoint is the order CoveragePeriodDeserializer checks for them, so
        // output read back in round-trips.
        if (uddiObject.getStartPoint() != null) {
            DateSerializer.serialize(dataWriter, uddiObject.getStartPoint(), "urn:uddi-org:sub_v3", "startPoint");
        }
        if (uddiObject.getEndPoint() != null) {
            DateSerializer.serialize(dataWriter, uddiObject.getEndPoint(), "urn:uddi-org:sub_v3", "endPoint");
        }
    }

    /**
     * A coveragePeriod holds no shared references, so there is nothing to register.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // This is the same mechanism name Helper.deserialize requests from a deserialization
        // chain.
        return "ixretia:xmlser/1.0";
    }
}
