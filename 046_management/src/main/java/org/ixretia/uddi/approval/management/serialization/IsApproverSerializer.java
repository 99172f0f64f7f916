/*
 * Writes an IsApprover as an isApprover element in the 6.0 namespace, with a name child followed
 * by an authInfo child. The four-argument serialize chooses a mapping table from the current
 * endpoint or client context, or falls back to ExtensionMapping. It then lets a serializer
 * registered for the object's runtime class and element take over. Otherwise the five-argument
 * serialize opens the element, writes attributes and body, and closes it. The chosen mapping is
 * passed down so nested writes use the same table.
 */
package org.ixretia.uddi.approval.management.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.management.struct.ExtensionMapping;
import org.ixretia.uddi.approval.management.struct.IsApprover;
import org.ixretia.uddi.approval.management.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class IsApproverSerializer implements XMLSerializer, Serializer {

    public static final IsApproverSerializer serializer = new IsApproverSerializer();

    public static IsApproverSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter,
                          Object data,
                          SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The endpoint mapping comes first. A non-null client mapping replaces it, and the static
        // ExtensionMapping is used when both give nothing.
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (java.util.Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;

        // The key pairs the runtime class name with the isApprover QName, so a subclass can be
        // registered apart from IsApprover. A hit supplies the serializer and the element QName to
        // write, which may differ from isApprover.
        if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/6.0", "isApprover")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String prefix = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, prefix, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval_management/6.0", "isApprover", mapping);
        }
    }

    /**
     * data must be an IsApprover, or the cast throws ClassCastException. enter and leave bracket
     * the element, and attributes are written before any child so they belong to the start tag. An
     * IOException from the writer is rethrown as MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter,
                          Object data,
                          String namespace,
                          String localName,
                          Map mapping) throws MessageCreatingException {
        IsApprover uddiObject = (IsApprover) data;

        try {
            dataWriter.enter(namespace, localName);
            // Binds the element's namespace as the default, so same-namespace children need no
            // prefix.
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, since isApprover has no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter,
                                   IsApprover uddiObject,
                                   String namespace,
                                   String localName,
                                   Map mapping) throws MessageCreatingException {
    }

    public void serializeBody(TokenWriter dataWriter,
                              IsApprover uddiObject,
                              String namespace,
                              String localName,
                              Map mapping) throws MessageCreatingException, java.io.IOException {
        // A field is skipped when Helper.isNull reports it absent. An object with a null name is
        // written without a name element, which IsApproverDeserializer rejects as missing.
        String nameField = uddiObject.getName();
        if (!Helper.isNull(nameField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/6.0", "name")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
                serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/6.0", "name")));
                StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/approval_management/6.0", "name");
            } else {
                StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/approval_management/6.0", "name");
            }
        }

        // authInfo follows name, the order IsApproverDeserializer reads. Swapping these blocks
        // would make that deserializer report name as missing.
        String authInfoField = uddiObject.getAuthInfo();
        if (!Helper.isNull(authInfoField)) {
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/6.0", "authInfo")))) {
                org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
                serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue) mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval_management/6.0", "authInfo")));
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval_management/6.0", "authInfo");
            } else {
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/approval_management/6.0", "authInfo");
            }
        }
    }

    /**
     * Collects no references.
     */
    public void grabReferences(Object data,
                               SerializationContext context,
                               SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    /**
     * Returns the same mechanism identifier as IsApproverDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
