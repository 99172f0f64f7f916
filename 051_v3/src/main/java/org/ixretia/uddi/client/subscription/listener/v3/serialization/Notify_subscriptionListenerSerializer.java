/*
 * Writes a Notify_subscriptionListener bean as XML and is the counterpart of the deserializer that
 * reads the same element. The framework entry point takes the serialization mapping from the
 * service endpoint context, a client context override or ExtensionMapping. It then either
 * delegates to a serializer registered for the bean's class and element or writes the element
 * here. Writing opens the element, makes its namespace the default, writes no attributes, and
 * emits the optional authInfo and then the subscriptionResultsList children in schema order. Each
 * child goes through a mapped serializer when one is registered for the value's runtime class.
 */
package org.ixretia.uddi.client.subscription.listener.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.subscription.listener.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.subscription.listener.v3.struct.Notify_subscriptionListener;
import org.ixretia.uddi.client.subscription.listener.v3.util.Helper;
import org.ixretia.uddi.client.subscription.v3.serialization.SubscriptionResultsListSerializer;
import org.ixretia.uddi.client.subscription.v3.struct.SubscriptionResultsList;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer of &lt;notify_subscriptionListener&gt; element.
 *
 */
public class Notify_subscriptionListenerSerializer
    implements XMLSerializer, Serializer
{
    /**
     * Shared instance; the class has no instance fields, so one object serves every call.
     */
    public final static Notify_subscriptionListenerSerializer serializer = new Notify_subscriptionListenerSerializer();

    public static Notify_subscriptionListenerSerializer getInstance() {
        return serializer;
    }

    /**
     *  Does nothing; there are no references to grab.
     *
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
        throws MessageCreatingException {
    }

    /**
     * Serializes the data.
     * Retrieves corresponding serializer for given data type and writes serialized data using this
     * serializer.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
        throws MessageCreatingException {

        // The client context replaces the endpoint mapping only when it holds a non-null
        // serializationMapping; with neither, the static ExtensionMapping table is used, so
        // mapping is never null below.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
           mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue serializationMappingValue = null;
        // Keys combine the data's runtime class name with the schema element. For example, a
        // subclass of Notify_subscriptionListener registered under
        // {urn:uddi-org:subr_v3}notify_subscriptionListener gets its own serializer and may be
        // written under a different element name taken from the mapping value.
        if ((serializationMappingValue = ((SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:subr_v3", "notify_subscriptionListener"))))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        }
        else {
            // Without a mapping entry, the element is written under its schema name in
            // urn:uddi-org:subr_v3.
            serialize(dataWriter, data, "urn:uddi-org:subr_v3", "notify_subscriptionListener", mapping);
        }
    }

    /**
     * Serializes &lt;notify_subscriptionListener&gt; to given writer.
     *
     * @param dataWriter the writer to write xml data to.
     * @param data must be object of Notify_subscriptionListener class.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping)
        throws MessageCreatingException {

        // data must be a Notify_subscriptionListener or a subclass; anything else fails the cast
        // with a ClassCastException, which is not wrapped.
        Notify_subscriptionListener uddiObject = (Notify_subscriptionListener) data;
        try {
            dataWriter.enter(namespace, localName);
            // Binds the element's namespace to the empty prefix, making it the default namespace
            // inside this element.
            dataWriter.setPrefixForNamespace("", namespace);
            // Attributes have to be written after enter and before any child content, so this call
            // precedes serializeBody.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter; an IOException from any step is wrapped as
            // MessageCreatingException.
            dataWriter.leave();
        }
        catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing: the element has no attributes, which matches the deserializer rejecting any
     * attribute outside the XML Schema instance namespace.
     */
    public void serializeAttribute(TokenWriter dataWriter, Notify_subscriptionListener uddiObject, String namespace, String localName, Map mapping)
        throws MessageCreatingException {
    }

    /**
     * Child order, authInfo then subscriptionResultsList, matches the order the deserializer
     * checks them in; a value that Helper.isNull reports as null is left out.
     */
    public void serializeBody(TokenWriter dataWriter, Notify_subscriptionListener uddiObject, String namespace, String localName, Map mapping)
        throws MessageCreatingException, IOException {

        String authInfoField = uddiObject.getAuthInfo();
        // <xs:element name="authInfo" type="xs:string" minOccurs="0">
        if (!Helper.isNull(authInfoField)) {
            // A mapping entry gives the serializer and element name to write this field with.
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("urn:uddi-org:api_v3", "authInfo")))) {
                SerializationMappingValue serializationMappingValue = ((SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("urn:uddi-org:api_v3", "authInfo"))));
                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else {
                StringSerializer.serialize(dataWriter, authInfoField, "urn:uddi-org:api_v3", "authInfo");
            }
        }
        SubscriptionResultsList subscriptionResultsListField = uddiObject.getSubscriptionResultsList();
        // <xs:element ref="subscriptionResultsList"></xs:element>
        if (!Helper.isNull(subscriptionResultsListField)) {
            // The lookup uses the value's runtime class, so a subclass of SubscriptionResultsList
            // needs its own mapping entry to be written by a different serializer; otherwise the
            // shared SubscriptionResultsListSerializer writes it under
            // {urn:uddi-org:sub_v3}subscriptionResultsList.
            if (mapping.containsKey(new SerializationMappingKey(subscriptionResultsListField.getClass().getName(), new QName("urn:uddi-org:sub_v3", "subscriptionResultsList")))) {
                SerializationMappingValue serializationMappingValue = ((SerializationMappingValue) mapping.get(new SerializationMappingKey(subscriptionResultsListField.getClass().getName(), new QName("urn:uddi-org:sub_v3", "subscriptionResultsList"))));
                serializationMappingValue.getSerializer().serialize(dataWriter, subscriptionResultsListField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }
            else {
                SubscriptionResultsListSerializer.getInstance().serialize(dataWriter, subscriptionResultsListField, "urn:uddi-org:sub_v3", "subscriptionResultsList", mapping);
            }
        }
    }

    /**
     * This function returns mechanism type identifier.
     * Mechanism type identifiers are used during serialization to associate given serializer
     * with correct in-stream architecture. This method returns correct identifier.
     */
    public String getMechanismType() {
        // Same identifier as the paired deserializer returns.
        return "ixretia:xmlser/1.0";
    }

    /**
     * Configuration interface method. This component does not use any parameters.
     */
    public void init(Configurable configurable) {
    }
}
