/*
 * Writes a Subscription as a subscription element: the brief attribute, then its children in a
 * fixed order. The chain entry resolves a mapping and passes the object to
 * SerializationSupport.serialize with this serializer. The serialize overload that takes names
 * opens the element, calls serializeAttribute and serializeBody, and closes it.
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
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.Subscription;

/**
 * Serializer class for Subscription class: writes the subscription element.
 */
public class SubscriptionSerializer implements XMLSerializer, Serializer {

    /**
     * The class keeps no instance fields, so this one instance serves every call.
     */
    public static final SubscriptionSerializer serializer = new SubscriptionSerializer();

    public static SubscriptionSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "subscription", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // The cast means any data of another class fails with ClassCastException before anything
        // is written.
        Subscription uddiObject = (Subscription) data;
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

    public void serializeAttribute(TokenWriter dataWriter, Subscription uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // brief is the only attribute written.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getBrief(), "", "brief");
    }

    /**
     * The order of the writes is the order of the child elements in the output; optional string
     * and date children are skipped when null.
     */
    public void serializeBody(TokenWriter dataWriter, Subscription uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        if (uddiObject.getSubscriptionKey() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getSubscriptionKey(), "urn:uddi-org:sub_v3", "subscriptionKey");
        }
        // The mapping may name another serializer for an extension of the filter's class.
        SerializationSupport.serialize(dataWriter, uddiObject.getSubscriptionFilter(), "urn:uddi-org:sub_v3", "subscriptionFilter",
                org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionFilterSerializer.getInstance(), mapping);
        if (uddiObject.getBindingKey() != null) {
            // bindingKey is written in the api_v3 namespace, unlike the other children, which use
            // sub_v3.
            StringSerializer.serialize(dataWriter, uddiObject.getBindingKey(), "urn:uddi-org:api_v3", "bindingKey");
        }
        if (uddiObject.getNotificationInterval() != null) {
            // The interval is written as the text its toString returns.
            StringSerializer.serialize(dataWriter, uddiObject.getNotificationInterval().toString(), "urn:uddi-org:sub_v3", "notificationInterval");
        }
        // maxEntities has no null guard here; IntegerSerializer receives the value as it is.
        IntegerSerializer.serialize(dataWriter, uddiObject.getMaxEntities(), "urn:uddi-org:sub_v3", "maxEntities");
        if (uddiObject.getExpiresAfter() != null) {
            // expiresAfter is a Date, written through DateSerializer only when set.
            DateSerializer.serialize(dataWriter, uddiObject.getExpiresAfter(), "urn:uddi-org:sub_v3", "expiresAfter");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
