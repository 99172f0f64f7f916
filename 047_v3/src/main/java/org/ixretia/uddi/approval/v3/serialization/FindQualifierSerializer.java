/*
 * Writes a FindQualifier object as an XML element whose text content is its enumeration value. The
 * framework entry point first picks a serialization mapping, from the current call's context or
 * the package default. It then looks there for an override keyed on the object's class and the
 * findQualifier element. With no override, the map-based serialize opens the element, writes the
 * attributes and then the body, and closes it, rethrowing any IOException as
 * MessageCreatingException.
 */
package org.ixretia.uddi.approval.v3.serialization;

import com.garnetor.wasp.serialization.EnumHelper;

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
import org.ixretia.uddi.approval.v3.struct.FindQualifier;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Writes a FindQualifier as an element whose only content is the enumeration's text value.
 */
public class FindQualifierSerializer implements XMLSerializer, Serializer {
    public FindQualifierSerializer() {
    }

    /**
     * Shared stateless instance; the class keeps no per-call state, so one instance can serve
     * every call.
     */
    public static final FindQualifierSerializer serializer = new FindQualifierSerializer();

    public static FindQualifierSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        // Endpoint mapping is taken first; a non-null client mapping then replaces it, so the
        // client context wins when both are set.
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        // Neither context gave a mapping, so the package default from ExtensionMapping is used.
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }
        String namespace = null;
        String localName = null;
        Serializer serializer = null;
        SerializationMappingValue serializationMappingValue = null;
        // The key is the runtime class name plus the default findQualifier element, so a mapping
        // entry can send the object to another serializer under another element name.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(
                data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/5.0", "findQualifier")))) != null) {
            serializer = serializationMappingValue.getSerializer();
            namespace = serializationMappingValue.getElement().getNamespaceURI();
            localName = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            // No override, so this instance writes it under the default namespace and
            // findQualifier name.
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/5.0", "findQualifier", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        FindQualifier uddiObject = (FindQualifier)data;
        try {
            dataWriter.enter(namespace, localName);
            // Attributes must be written before the body, while the element's start tag is still
            // open.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so the element is produced with no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, FindQualifier uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
    }

    public void serializeBody(TokenWriter dataWriter, FindQualifier uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        // When Helper.isNull reports the object as null, no text is written and the element is
        // left empty.
        if (!Helper.isNull(uddiObject)) {
            try {
                // Any failure while getting the enumeration text is rethrown as
                // MessageCreatingException.
                String enumerationValue = EnumHelper.getEnumValue(uddiObject);
                dataWriter.writeContent(enumerationValue);

            } catch (Exception e) {
                throw new MessageCreatingException(e);
            }
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
