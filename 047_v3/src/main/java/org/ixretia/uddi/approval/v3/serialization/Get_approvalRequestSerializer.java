/*
 * Writes a Get_approvalRequest as a get_approvalRequest element holding requestKey and then
 * authInfo, the order the matching deserializer reads them. The framework entry point picks a
 * mapping table from the endpoint context, the client context or the static default. It then
 * either hands the whole object to a serializer registered for its runtime class and this element,
 * or writes it itself. Each field gets the same kind of lookup, so a registered serializer can
 * replace how a single field is written.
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
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.Get_approvalRequest;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Get_approvalRequestSerializer implements XMLSerializer, Serializer {

    /**
     * No instance fields exist, so this one shared instance serves every call.
     */
    public final static Get_approvalRequestSerializer serializer = new Get_approvalRequestSerializer();

    public static Get_approvalRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Mapping choice mirrors the deserializer: the endpoint context first, the client context only
     * when it holds a mapping, and otherwise the static table.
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
            mapping = ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue serializationMappingValue = null;
        // The key is the object's runtime class name plus the schema element. When it is found,
        // the value supplies both the serializer and the element name to write, so a registered
        // subclass can be emitted under another element.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "get_approvalRequest")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "get_approvalRequest", mapping);
        }

    }

    /**
     * Opens the element, writes attributes and then the body, and closes it. An IOException from
     * the writer is rethrown as MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        Get_approvalRequest uddiObject = (Get_approvalRequest) data;

        try {
            dataWriter.enter(namespace, localName);
            // Binds the empty prefix to the element's namespace for this element.
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * The type has no XML attributes, so nothing is written.
     */
    public void serializeAttribute(TokenWriter dataWriter, Get_approvalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
    }

    /**
     * Writes requestKey before authInfo and skips each value that Helper.isNull reports. Nothing
     * here enforces that requestKey is present, while the deserializer rejects a request that
     * lacks it.
     */
    public void serializeBody(TokenWriter dataWriter, Get_approvalRequest uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        String requestKeyField = uddiObject.getRequestKey();
        if (!Helper.isNull(requestKeyField)) {
            // Looked up by the field's runtime class, so a mapping entry keyed on String for
            // requestKey replaces both the writer and the element name.
            if (mapping.containsKey(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(requestKeyField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "requestKey")));
                serializationMappingValue.getSerializer().serialize(dataWriter, requestKeyField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, requestKeyField, "http://ixretia.com/uddi/approval/6.0", "requestKey");
            }
        }

        String authInfoField = uddiObject.getAuthInfo();
        // Same pattern as requestKey; a mapping entry for authInfo is independent of one for
        // requestKey.
        if (!Helper.isNull(authInfoField)) {
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "authInfo")));
                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval/6.0", "authInfo");
            }
        }
    }

    /**
     * This type holds no shared references, so nothing is recorded.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
