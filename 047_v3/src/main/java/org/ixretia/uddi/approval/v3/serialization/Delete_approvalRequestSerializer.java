/*
 * Writes a Delete_approvalRequest struct as an XML element in the approval namespace. The
 * framework entry resolves a mapping from the endpoint context, the client context or the
 * ExtensionMapping default, and may hand the whole object to a serializer registered for its class
 * and element name. Otherwise the element is written directly: no attributes, then each
 * requestKey, then authInfo when present. That is the order the matching deserializer reads. Each
 * child can also be redirected to an extension serializer through the same mapping.
 */
package org.ixretia.uddi.approval.v3.serialization;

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
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Delete_approvalRequestSerializer implements XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {

    /**
     * Shared instance returned by getInstance; the class keeps no per-call state in fields.
     */
    public static final Delete_approvalRequestSerializer serializer = new Delete_approvalRequestSerializer();

    public static org.ixretia.uddi.approval.v3.serialization.Delete_approvalRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry point; the client context's mapping, when present, replaces the endpoint's,
     * and the default is used only when both give none.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();

        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();

        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        if (mapping == null) {
            mapping = org.ixretia.uddi.approval.v3.struct.ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue serializationMappingValue = null;

        // The key is the object's runtime class name plus the delete_approvalRequest name, and a
        // match also supplies the element name to write under.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "delete_approvalRequest", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object elData, String ns, String name, Map mapping) throws MessageCreatingException {
        // elData must be a Delete_approvalRequest; otherwise the cast fails, and that error is not
        // turned into a MessageCreatingException.
        org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest uddiObject = (org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest) elData;

        try {
            dataWriter.enter(ns, name);

            // Binds the element namespace as the default prefix, so the children written in the
            // same namespace need no prefix.
            dataWriter.setPrefixForNamespace("", ns);

            serializeAttribute(dataWriter, uddiObject, ns, name, mapping);
            serializeBody(dataWriter, uddiObject, ns, name, mapping);

            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing; this element has no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest uddiObject, String ns, String name, Map mapping) throws MessageCreatingException {
    }

    public void serializeBody(TokenWriter dataWriter, org.ixretia.uddi.approval.v3.struct.Delete_approvalRequest uddiObject, String ns, String name, Map mapping) throws MessageCreatingException, IOException {
        org.ixretia.uddi.client.base.StringArrayList requestKeyArrayList = uddiObject.getRequestKeyArrayList();

        // A null or empty list writes no requestKey at all, and the deserializer rejects a message
        // like that as missing a required element.
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(requestKeyArrayList) && (requestKeyArrayList.size() > 0)) {
            Serializer serializer = null;
            java.lang.String namespaceURI = null;
            java.lang.String localPart = null;
            SerializationMappingValue serializationMappingValue = null;


            for (org.ixretia.uddi.client.base.StringArrayListIterator iterator = requestKeyArrayList.stringArrayListIterator(); iterator.hasNext();) {
                java.lang.String item = iterator.next();

                // The items are Strings, so the lookup key is always java.lang.String paired with
                // the requestKey name, which allows an extension serializer to take every item.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    // Default output is a plain requestKey element in the approval namespace
                    // holding the string.
                    org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, item, "http://ixretia.com/uddi/approval/6.0", "requestKey");
                }
            }

        }

        java.lang.String authInfoField = uddiObject.getAuthInfo();

        // authInfo is optional and is omitted whenever Helper.isNull reports it.
        if (!org.ixretia.uddi.approval.v3.util.Helper.isNull(authInfoField)) {
            // Same lookup rule as for requestKey; a mapped entry also decides the element name
            // written.
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")));

                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                org.ixretia.uddi.client.serialization.StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
            }
        }
    }

    /**
     * Does nothing; this type registers no references.
     */
    public void grabReferences(Object obj, SerializationContext context, SerializationChain chain) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Matches the deserializer's mechanism string.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
