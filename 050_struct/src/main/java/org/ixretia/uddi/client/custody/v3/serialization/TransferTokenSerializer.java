/*
 * Writes a TransferToken as a transferToken element in the custody namespace. The framework entry
 * takes the current extension mapping and hands the value, together with this serializer, to
 * SerializationSupport. The five-argument serialize opens the element, writes its attributes
 * (there are none), writes the body and closes the element. The body writes nodeID, expirationTime
 * and opaqueToken in the order TransferTokenDeserializer requires. Discard_transferTokenSerializer
 * reaches this class for its nested token.
 */
package org.ixretia.uddi.client.custody.v3.serialization;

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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.custody.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.custody.v3.struct.TransferToken;

/**
 * Serializer class for TransferToken class: writes the transferToken element.
 */
public class TransferTokenSerializer implements XMLSerializer, Serializer {

    /**
     * Single instance returned by getInstance; the class has no instance fields.
     */
    public static final TransferTokenSerializer serializer = new TransferTokenSerializer();

    public static TransferTokenSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:custody_v3", "transferToken", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException.
        TransferToken uddiObject = (TransferToken) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // If the body throws IOException, leave is skipped and the error is rethrown as
            // MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, because transferToken carries no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, TransferToken uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, TransferToken uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Each child is written only when it is set. TransferTokenDeserializer requires all three,
        // so a token with an unset field produces an element that the deserializer rejects as
        // missing that child. Swapping the order of the children here has the same effect.
        if (uddiObject.getNodeID() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getNodeID(), "urn:uddi-org:custody_v3", "nodeID");
        }
        if (uddiObject.getExpirationTime() != null) {
            // The Date is written through DateSerializer, the counterpart of the DateDeserializer
            // used when reading it back.
            DateSerializer.serialize(dataWriter, uddiObject.getExpirationTime(), "urn:uddi-org:custody_v3", "expirationTime");
        }
        if (uddiObject.getOpaqueToken() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getOpaqueToken(), "urn:uddi-org:custody_v3", "opaqueToken");
        }
    }

    /**
     * There are no references to collect, so nothing is registered with the context.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Returns the same identifier as the other custody serializers and deserializers.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
