/*
 * Writes a RequestWrapper object as an XML element through a TokenWriter. The entry point chooses
 * the serialization mapping the same way RequestListSerializer does. It uses an override
 * serializer when one is registered for the runtime class and {approval/6.0}requestWrapper.
 * Otherwise it opens the element and runs an empty attribute step. It then writes the four
 * optional string children requestKey, message, sender and authInfo, in the same order
 * RequestWrapperDeserializer reads them, before closing the element. Writing does not require
 * requestKey, while RequestWrapperDeserializer rejects input that lacks it.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer for class "RequestWrapper" and all its subtypes.
 **/


public class RequestWrapperSerializer implements org.garnetor.wasp.serialization.XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {
    /**
     * Single shared instance; the class has no instance fields, so one object serves every call.
     */
    public final static RequestWrapperSerializer serializer = new RequestWrapperSerializer();

    public static RequestWrapperSerializer getInstance() {
        return serializer;
    }


    /**
     * Checks if the data object has some subtypes and serializes them using appropriate serializers
     * If the object is not polymorphic (of base class reference type) it is serialized using this serializer's class
     **/
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        java.util.Map mapping = null;

        // The mapping is looked up in the endpoint context first and then in the client context. A
        // client context's entry, when it holds one, replaces the endpoint result.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (java.util.Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (java.util.Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        // Used when neither context supplied a table.
        if (mapping == null) {
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue mappingValue = null;

        // The key is the runtime class name plus {approval/6.0}requestWrapper. A registered
        // subclass is written by its own serializer under the element name from the mapping value.
        if (((mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestWrapper"))))) != null)) {
            Serializer serializer = mappingValue.getSerializer();
            String namespace = mappingValue.getElement().getNamespaceURI();
            String localName = mappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            // Default path: the object is written as {approval/6.0}requestWrapper by the
            // five-argument overload.
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "requestWrapper", mapping);
        }
    }

    /**
     * Serializes object to the output stream, using given namespace and localName in XML context.
     * Context is given by namespace and localName
     **/
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException {
        // A data object that is not a RequestWrapper fails here with a ClassCastException before
        // anything is written.
        org.ixretia.uddi.approval.v3.struct.RequestWrapper uddiObject = (org.ixretia.uddi.approval.v3.struct.RequestWrapper) data;
        try {
            // Unlike RequestListSerializer, no prefix is bound to the namespace here; the children
            // are written with their own namespace and name.
            dataWriter.enter(namespace, localName);


            // The attribute step writes nothing for this type, but it still runs between enter and
            // the body.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);


            dataWriter.leave();
        } catch (IOException e) {
            // Only writer IOExceptions are wrapped; a MessageCreatingException from the children
            // passes through.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.RequestWrapper uddiObject, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.RequestWrapper uddiObject, String namespace, String localName, java.util.Map mapping) throws MessageCreatingException, IOException {

        String requestKeyField = uddiObject.getRequestKey();

        // A null field writes no element at all rather than an empty one.
        if (!Helper.isNull(requestKeyField)) {
            // A mapping entry for String gives the serializer and element name to write with.
            if (mapping.containsKey(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")))) {
                // String is final, so the class name in this key is always java.lang.String. An
                // entry registered for java.lang.String under requestKey therefore catches every
                // non-null value.
                SerializationMappingValue mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey"))));
                mappingValue.getSerializer().serialize(dataWriter, requestKeyField, mappingValue.getElement().getNamespaceURI(), mappingValue.getElement().getLocalPart(), mapping);
            } else {
                // The fallback StringSerializer call takes no mapping; it writes
                // {approval/6.0}requestKey directly.
                org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, requestKeyField, "http://ixretia.com/uddi/approval/6.0", "requestKey");
            }
        }


        // message is written second, matching the order the deserializer checks.
        String messageField = uddiObject.getMessage();

        if (!Helper.isNull(messageField)) {
            if (mapping.containsKey(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message")))) {
                SerializationMappingValue mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(messageField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "message"))));
                mappingValue.getSerializer().serialize(dataWriter, messageField, mappingValue.getElement().getNamespaceURI(), mappingValue.getElement().getLocalPart(), mapping);
            } else {
                org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, messageField, "http://ixretia.com/uddi/approval/6.0", "message");
            }
        }


        // sender comes third; swapping these blocks would produce XML that
        // RequestWrapperDeserializer rejects as an unexpected element.
        String senderField = uddiObject.getSender();

        if (!Helper.isNull(senderField)) {
            if (mapping.containsKey(new SerializationMappingKey(senderField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "sender")))) {
                SerializationMappingValue mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(senderField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "sender"))));
                mappingValue.getSerializer().serialize(dataWriter, senderField, mappingValue.getElement().getNamespaceURI(), mappingValue.getElement().getLocalPart(), mapping);
            } else {
                org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, senderField, "http://ixretia.com/uddi/approval/6.0", "sender");
            }
        }


        // authInfo is last, and it follows the same null check and mapping lookup as the other
        // three fields.
        String authInfoField = uddiObject.getAuthInfo();

        if (!Helper.isNull(authInfoField)) {
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")))) {
                SerializationMappingValue mappingValue = (SerializationMappingValue) (mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo"))));
                mappingValue.getSerializer().serialize(dataWriter, authInfoField, mappingValue.getElement().getNamespaceURI(), mappingValue.getElement().getLocalPart(), mapping);
            } else {
                org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
            }
        }

    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }


    public void init(Configurable config) {
    }

    /**
     * This identifier is shared with the other serializers and the deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }


}
