/*
 * Writes a Save_subscription as a save_subscription element in the sub_v3 namespace. The chain
 * entry picks the mapping and passes this instance to SerializationSupport. The five-argument
 * serialize then opens the element, writes the attributes (there are none) and the body, and
 * closes it. The body writes authInfo before the subscriptions, the same order in which
 * Save_subscriptionDeserializer reads them, so that reader can read the output back.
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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.Save_subscription;

/**
 * Serializer class for Save_subscription class: writes the save_subscription element.
 */
public class Save_subscriptionSerializer implements XMLSerializer, Serializer {

    /**
     * No instance fields, so one instance serves every call.
     */
    public static final Save_subscriptionSerializer serializer = new Save_subscriptionSerializer();

    public static Save_subscriptionSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "save_subscription", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        Save_subscription uddiObject = (Save_subscription) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, because the save_subscription element carries no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Save_subscription uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Save_subscription uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo writes no element, and the deserializer then leaves the field unset.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:sub_v3", "authInfo");
        }
        // A null list writes nothing. Each entry becomes its own subscription element through
        // SubscriptionSerializer, or through a serializer the mapping names.
        if (uddiObject.getSubscriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getSubscriptionArrayList().iterator(), "urn:uddi-org:sub_v3", "subscription",
                    org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionSerializer.getInstance(), mapping);
        }
    }

    /**
     * There are no references to collect before writing, so this does nothing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Matches the mechanism type of Save_subscriptionDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
