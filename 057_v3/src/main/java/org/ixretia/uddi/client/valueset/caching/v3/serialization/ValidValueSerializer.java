package org.ixretia.uddi.client.valueset.caching.v3.serialization;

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
import org.ixretia.uddi.client.valueset.caching.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.valueset.caching.v3.struct.ValidValue;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * XML serializer that serializes the UDDI ValidValue object
 */
public class ValidValueSerializer implements XMLSerializer, Serializer {

    /**
     * Single shared instance; the class has no fields, so one instance can serve every caller.
     */
    public static final ValidValueSerializer serializer = new ValidValueSerializer();

    public static ValidValueSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry point. It picks a mapping table, then either delegates to a user-registered
     * serializer or writes the default validValue element.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {

        Map mapping = null;                               

        // try to get the mapping from the server context or client context
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // Checked after the endpoint context and overwrites its result, so the client's mapping
        // wins when both exist. A client with no mapping keeps the endpoint's.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        // use default mapping when one is not found in the context
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        // The key is the runtime class name of data plus the vscache_v3 validValue name, so a
        // subclass of ValidValue needs its own entry.
        SerializationMappingValue serializationMappingValue = null;

        // provide a user defined serialization if it is available
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:vscache_v3", "validValue")))) != null) {

            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceUri = serializationMappingValue.getElement().getNamespaceURI();
            String localName = serializationMappingValue.getElement().getLocalPart();

            serializer.serialize(dataWriter, data, namespaceUri, localName, mapping);

        // use default UDDI serialization
        } else {

            serialize(dataWriter, data, "urn:uddi-org:vscache_v3", "validValue", mapping);
        }
    }

    /**
     * data must be a ValidValue, or the cast throws ClassCastException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
        ValidValue uddiObject = (ValidValue)data;

        try {
            // top-level element: begin tag
            dataWriter.enter(namespaceUri, localName);

            // serialize the attributes
            serializeAttribute(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // serialize the body
            serializeBody(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // top-level element: end tag
            dataWriter.leave();
        } catch (IOException e) {
            // I/O failures are rethrown as MessageCreatingException, and output may already be
            // partly written.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing: validValue has no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, ValidValue uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
    }

    /**
     * The only child is keyValue. When Helper.isNull holds for it, the result is an empty
     * validValue element.
     */
    public void serializeBody(TokenWriter dataWriter, ValidValue uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException, java.io.IOException {
        String localUddiField = null;
        
        localUddiField = uddiObject.getKeyValue();
        if (!Helper.isNull(localUddiField)) {

            // find the namespace and local name to use when serializing this element
            String uddiNamespaceUri = "urn:uddi-org:vscache_v3";
            String uddiLocalName = "keyValue";

            // first, check the custom mapping table
            if (mapping.containsKey(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)));
                serializationMappingValue.getSerializer().serialize(dataWriter, localUddiField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);

            // not found: use the default mapping specified in the UDDI spec
            } else {

                StringSerializer.serialize(dataWriter, localUddiField, uddiNamespaceUri, uddiLocalName);
            }
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        // Mechanism identifier, shared with the other serializers in this package.
        return "ixretia:xmlser/1.0";
    }
}
