/*
 * Writes a KeyBag as a keyBag element in the sub_v3 namespace. The chain entry resolves a mapping
 * and delegates to SerializationSupport.serialize with this as the default serializer. The
 * five-argument serialize opens the element, writes attributes then body, and closes it. The body
 * writes the deleted flag and then each key list in the fixed order KeyBagDeserializer reads them
 * back.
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
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.KeyBag;

/**
 * Serializer class for KeyBag class: writes the keyBag element.
 */
public class KeyBagSerializer implements XMLSerializer, Serializer {

    /**
     * One shared instance. The class has no fields, so it carries no per-call state.
     */
    public static final KeyBagSerializer serializer = new KeyBagSerializer();

    public static KeyBagSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "keyBag", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value that is not a KeyBag fails with ClassCastException before the element is opened.
        KeyBag uddiObject = (KeyBag) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes keyBag after all key children are written, so they nest inside it.
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O failures surface only as MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so keyBag is emitted with no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, KeyBag uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, KeyBag uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // deleted is written with no null check, while each key list below is written only when
        // set.
        BooleanSerializer.serialize(dataWriter, uddiObject.isDeleted(), "urn:uddi-org:sub_v3", "deleted");
        // The list order here must match the deserializer's loop order, tModelKey, businessKey,
        // serviceKey, bindingKey. Reordering these blocks would make KeyBagDeserializer reject the
        // output as an unexpected element.
        if (uddiObject.getTModelKeyArrayList() != null) {
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getTModelKeyArrayList().iterator(), "urn:uddi-org:sub_v3", "tModelKey");
        }
        if (uddiObject.getBusinessKeyArrayList() != null) {
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getBusinessKeyArrayList().iterator(), "urn:uddi-org:sub_v3", "businessKey");
        }
        if (uddiObject.getServiceKeyArrayList() != null) {
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getServiceKeyArrayList().iterator(), "urn:uddi-org:sub_v3", "serviceKey");
        }
        if (uddiObject.getBindingKeyArrayList() != null) {
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getBindingKeyArrayList().iterator(), "urn:uddi-org:sub_v3", "bindingKey");
        }
    }

    /**
     * A keyBag holds only strings and a flag, so there are no references to collect.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Matches the mechanism name used by the deserializers, so a written keyBag is read back by
     * KeyBagDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
