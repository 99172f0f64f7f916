/*
 * Writes a SubscriptionFilter as a subscriptionFilter element in sub_v3, with its ten api_v3
 * request children written through the matching v3 serializers. The chain entry picks the mapping
 * and passes this instance to SerializationSupport. The five-argument serialize opens the element,
 * writes the attributes (there are none) and the body, and closes it. The body writes the children
 * in the same order SubscriptionFilterDeserializer accepts them. That reader needs this order,
 * because it takes each child only in its own place.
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
import org.ixretia.uddi.client.subscription.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionFilter;

/**
 * Serializer class for SubscriptionFilter class: writes the subscriptionFilter element.
 */
public class SubscriptionFilterSerializer implements XMLSerializer, Serializer {

    /**
     * No instance fields, so one instance serves every call.
     */
    public static final SubscriptionFilterSerializer serializer = new SubscriptionFilterSerializer();

    public static SubscriptionFilterSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:sub_v3", "subscriptionFilter", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        SubscriptionFilter uddiObject = (SubscriptionFilter) data;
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
     * Writes nothing, because subscriptionFilter carries no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, SubscriptionFilter uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, SubscriptionFilter uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Unlike the Save_subscription writer, no getter is tested for null here. Each value, null
        // or not, goes to SerializationSupport.serialize together with the default v3 serializer
        // and the mapping that may replace it. If any two of these values lead to elements,
        // reordering the calls would put those elements in an order the deserializer rejects as an
        // unexpected element.
        SerializationSupport.serialize(dataWriter, uddiObject.getFind_binding(), "urn:uddi-org:api_v3", "find_binding",
                org.ixretia.uddi.client.v3.serialization.Find_bindingSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getFind_business(), "urn:uddi-org:api_v3", "find_business",
                org.ixretia.uddi.client.v3.serialization.Find_businessSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getFind_relatedBusinesses(), "urn:uddi-org:api_v3", "find_relatedBusinesses",
                org.ixretia.uddi.client.v3.serialization.Find_relatedBusinessesSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getFind_service(), "urn:uddi-org:api_v3", "find_service",
                org.ixretia.uddi.client.v3.serialization.Find_serviceSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getFind_tModel(), "urn:uddi-org:api_v3", "find_tModel",
                org.ixretia.uddi.client.v3.serialization.Find_tModelSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getGet_bindingDetail(), "urn:uddi-org:api_v3", "get_bindingDetail",
                org.ixretia.uddi.client.v3.serialization.Get_bindingDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getGet_businessDetail(), "urn:uddi-org:api_v3", "get_businessDetail",
                org.ixretia.uddi.client.v3.serialization.Get_businessDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getGet_serviceDetail(), "urn:uddi-org:api_v3", "get_serviceDetail",
                org.ixretia.uddi.client.v3.serialization.Get_serviceDetailSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getGet_tModelDetail(), "urn:uddi-org:api_v3", "get_tModelDetail",
                org.ixretia.uddi.client.v3.serialization.Get_tModelDetailSerializer.getInstance(), mapping);
        // get_assertionStatusReport comes last, matching the last block of the reader.
        SerializationSupport.serialize(dataWriter, uddiObject.getGet_assertionStatusReport(), "urn:uddi-org:api_v3", "get_assertionStatusReport",
                org.ixretia.uddi.client.v3.serialization.Get_assertionStatusReportSerializer.getInstance(), mapping);
    }

    /**
     * Nothing is collected before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Same mechanism type as SubscriptionFilterDeserializer, which reads what this class
        // writes.
        return "ixretia:xmlser/1.0";
    }
}
