/*
 * Writes a SubscriptionResultsList as a subscriptionResultsList element, the counterpart of
 * SubscriptionResultsListDeserializer. The chain entry resolves a mapping and passes the object to
 * SerializationSupport.serialize with this serializer. The serialize overload that takes names
 * opens the element, writes the attribute through serializeAttribute and the children through
 * serializeBody, then closes it. serializeAttribute and serializeBody are public and take the
 * namespace and local name as parameters, so they can be called apart from serialize.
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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;

/**
 * Serializer class for SubscriptionResultsList class: writes the subscriptionResultsList element.
 */
public class SubscriptionResultsListSerializer implements XMLSerializer, Serializer {

    /**
     * The class keeps no instance fields, so this one instance serves every call.
     */
    public static final SubscriptionResultsListSerializer serializer = new SubscriptionResultsListSerializer();

    public static SubscriptionResultsListSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "subscriptionResultsList", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // The cast means any data of another class fails with ClassCastException before anything
        // is written.
        SubscriptionResultsList uddiObject = (SubscriptionResultsList) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes must be written right after enter and before any child element opens.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, SubscriptionResultsList uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // someResultsUnavailable is the only attribute, the same one the deserializer takes.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getSomeResultsUnavailable(), "", "someResultsUnavailable");
    }

    /**
     * Children are written in the same order the deserializer tests them; since it checks each
     * child once in sequence, moving a line here makes the output unreadable to it.
     */
    public void serializeBody(TokenWriter dataWriter, SubscriptionResultsList uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null chunkToken writes nothing, and an absent chunkToken reads back as a null field.
        if (uddiObject.getChunkToken() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getChunkToken(), "urn:uddi-org:sub_v3", "chunkToken");
        }
        // Structured children go through SerializationSupport, where the mapping may choose
        // another serializer for an extension of the value's class.
        SerializationSupport.serialize(dataWriter, uddiObject.getCoveragePeriod(), "urn:uddi-org:sub_v3", "coveragePeriod",
                org.ixretia.uddi.client.subscription.v3.serialization.CoveragePeriodSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getSubscription(), "urn:uddi-org:sub_v3", "subscription",
                org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getBindingDetail(), "urn:uddi-org:api_v3", "bindingDetail",
                org.ixretia.uddi.client.v3.serialization.BindingDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getBusinessDetail(), "urn:uddi-org:api_v3", "businessDetail",
                org.ixretia.uddi.client.v3.serialization.BusinessDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getServiceDetail(), "urn:uddi-org:api_v3", "serviceDetail",
                org.ixretia.uddi.client.v3.serialization.ServiceDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getTModelDetail(), "urn:uddi-org:api_v3", "tModelDetail",
                org.ixretia.uddi.client.v3.serialization.TModelDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getBusinessList(), "urn:uddi-org:api_v3", "businessList",
                org.ixretia.uddi.client.v3.serialization.BusinessListSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getRelatedBusinessesList(), "urn:uddi-org:api_v3", "relatedBusinessesList",
                org.ixretia.uddi.client.v3.serialization.RelatedBusinessesListSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getServiceList(), "urn:uddi-org:api_v3", "serviceList",
                org.ixretia.uddi.client.v3.serialization.ServiceListSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getTModelList(), "urn:uddi-org:api_v3", "tModelList",
                org.ixretia.uddi.client.v3.serialization.TModelListSerializer.getInstance(), mapping);
        // The wrapper is written only for a non-empty list; an empty report would read back as a
        // null list anyway, because the deserializer creates the list only on the first item.
        if (uddiObject.getAssertionStatusItemArrayList() != null && uddiObject.getAssertionStatusItemArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "assertionStatusReport");
            if (uddiObject.getAssertionStatusItemArrayList() != null) {
                // Each item becomes one assertionStatusItem element inside the wrapper.
                SerializationSupport.serializeAll(dataWriter, uddiObject.getAssertionStatusItemArrayList().iterator(), "urn:uddi-org:api_v3", "assertionStatusItem",
                        org.ixretia.uddi.client.v3.serialization.AssertionStatusItemSerializer.getInstance(), mapping);
            }
            dataWriter.leave();
        }
        // keyBag elements go straight into the body with no wrapper, one per list item, matching
        // the deserializer's trailing loop; an empty list writes nothing.
        if (uddiObject.getKeyBagArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getKeyBagArrayList().iterator(), "urn:uddi-org:sub_v3", "keyBag",
                    org.ixretia.uddi.client.subscription.v3.serialization.KeyBagSerializer.getInstance(), mapping);
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Same mechanism string as the deserializer.
        return "ixretia:xmlser/1.0";
    }
}
