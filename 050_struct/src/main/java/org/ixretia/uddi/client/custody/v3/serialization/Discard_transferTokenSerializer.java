/*
 * Writes a Discard_transferToken as a discard_transferToken element in the custody namespace. The
 * framework entry takes the current extension mapping and hands the value, together with this
 * serializer, to SerializationSupport. The five-argument serialize opens the element, writes its
 * attributes (there are none), writes the body and closes the element. The body writes authInfo,
 * then the nested transfer token through TransferTokenSerializer, then a keyBag of key strings.
 * The class has no instance fields, so the one shared instance can serve every call.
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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.custody.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.custody.v3.struct.Discard_transferToken;

/**
 * Serializer class for Discard_transferToken class: writes the discard_transferToken element.
 */
public class Discard_transferTokenSerializer implements XMLSerializer, Serializer {

    /**
     * Single instance returned by getInstance; callers never need to create their own.
     */
    public static final Discard_transferTokenSerializer serializer = new Discard_transferTokenSerializer();

    public static Discard_transferTokenSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:custody_v3", "discard_transferToken", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException.
        Discard_transferToken uddiObject = (Discard_transferToken) data;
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
     * Writes nothing, because discard_transferToken carries no attributes of its own.
     */
    public void serializeAttribute(TokenWriter dataWriter, Discard_transferToken uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Discard_transferToken uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // authInfo is optional and is left out when null.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:custody_v3", "authInfo");
        }
        // The transfer token is written with the mapping that is in force, so an extension
        // serializer registered for its class can replace TransferTokenSerializer.
        SerializationSupport.serialize(dataWriter, uddiObject.getTransferToken(), "urn:uddi-org:custody_v3", "transferToken",
                org.ixretia.uddi.client.custody.v3.serialization.TransferTokenSerializer.getInstance(), mapping);
        // keyBag is written only when there is at least one key, so an empty list produces the
        // same output as a null one. With the keys a and b, the output is one keyBag holding two
        // key elements.
        if (uddiObject.getKeyArrayList() != null && uddiObject.getKeyArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:custody_v3", "keyBag");
            if (uddiObject.getKeyArrayList() != null) {
                SerializationSupport.serializeStrings(dataWriter, uddiObject.getKeyArrayList().iterator(), "urn:uddi-org:custody_v3", "key");
            }
            dataWriter.leave();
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
