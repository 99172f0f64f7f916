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
import org.ixretia.uddi.client.valueset.caching.v3.struct.Get_allValidValues;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * XML serializer that serializes the UDDI Get_allValidValues object
 */
public class Get_allValidValuesSerializer implements XMLSerializer, Serializer {

    /**
     * Single shared instance; the class has no fields, so one instance can serve every caller.
     */
    public static final Get_allValidValuesSerializer serializer = new Get_allValidValuesSerializer();

    public static Get_allValidValuesSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry point. It picks a mapping table, then either hands the object to a
     * user-registered serializer or writes the default get_allValidValues element.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {

        Map mapping = null;                               

        // try to get the mapping from the server context or client context
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // The client context is read after the endpoint context and overwrites its result. When
        // both exist, the client's mapping wins. If the client holds none, the endpoint's is kept.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        // use default mapping when one is not found in the context
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        // The lookup key is the runtime class name of data plus the vscache_v3 get_allValidValues
        // name, so a subclass is matched only by its own entry.
        SerializationMappingValue serializationMappingValue = null;

        // provide a user defined serialization if it is available
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:vscache_v3", "get_allValidValues")))) != null) {

            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            // The element name comes from the mapping entry, so a custom serializer may write
            // under a different namespace and local name than the default.
            String namespaceUri = serializationMappingValue.getElement().getNamespaceURI();
            String localName = serializationMappingValue.getElement().getLocalPart();

            serializer.serialize(dataWriter, data, namespaceUri, localName, mapping);

        // use default UDDI serialization
        } else {

            serialize(dataWriter, data, "urn:uddi-org:vscache_v3", "get_allValidValues", mapping);
        }
    }

    /**
     * Writes data as a single element named by namespaceUri and localName. data must be a
     * Get_allValidValues, or the cast throws ClassCastException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
        Get_allValidValues uddiObject = (Get_allValidValues)data;

        try {
            // top-level element: begin tag
            dataWriter.enter(namespaceUri, localName);

            // Binds the empty prefix to the element's namespace once the start tag is open, so
            // this element and children in the same namespace are written without a prefix.
            dataWriter.setPrefixForNamespace("", namespaceUri);

            // serialize the attributes
            serializeAttribute(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // serialize the body
            serializeBody(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // top-level element: end tag
            dataWriter.leave();
        } catch (IOException e) {
            // I/O failures surface as MessageCreatingException, the only checked exception
            // declared here. Output may already be partly written when this happens.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing: get_allValidValues has no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Get_allValidValues uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
    }

    /**
     * Children are written in the fixed order authInfo, tModelKey, chunkToken, and reordering
     * these blocks changes the emitted XML. A field for which Helper.isNull holds produces no
     * element.
     */
    public void serializeBody(TokenWriter dataWriter, Get_allValidValues uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException, java.io.IOException {
        String localUddiField = null;
        
        localUddiField = uddiObject.getAuthInfo();
        if (!Helper.isNull(localUddiField)) {

            // find the namespace and local name to use when serializing this element
            String uddiNamespaceUri = "urn:uddi-org:api_v3";
            // authInfo and tModelKey belong to the api_v3 namespace, not the vscache_v3 namespace
            // of the enclosing element.
            String uddiLocalName = "authInfo";

            // first, check the custom mapping table
            if (mapping.containsKey(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)));
                serializationMappingValue.getSerializer().serialize(dataWriter, localUddiField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);

            // not found: use the default mapping specified in the UDDI spec
            } else {

                StringSerializer.serialize(dataWriter, localUddiField, uddiNamespaceUri, uddiLocalName);
            }
        }
        localUddiField = uddiObject.getTModelKey();
        if (!Helper.isNull(localUddiField)) {

            // find the namespace and local name to use when serializing this element
            String uddiNamespaceUri = "urn:uddi-org:api_v3";
            String uddiLocalName = "tModelKey";

            // first, check the custom mapping table
            if (mapping.containsKey(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)));
                serializationMappingValue.getSerializer().serialize(dataWriter, localUddiField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);

            // not found: use the default mapping specified in the UDDI spec
            } else {

                StringSerializer.serialize(dataWriter, localUddiField, uddiNamespaceUri, uddiLocalName);
            }
        }
        localUddiField = uddiObject.getChunkToken();
        if (!Helper.isNull(localUddiField)) {

            // find the namespace and local name to use when serializing this element
            String uddiNamespaceUri = "urn:uddi-org:vscache_v3";
            // chunkToken, unlike the two fields before it, is in the vscache_v3 namespace.
            String uddiLocalName = "chunkToken";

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

    /**
     * Nothing to collect: every field is written in place by serialize.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        // Mechanism identifier; every serializer in this package returns the same value.
        return "ixretia:xmlser/1.0";
    }
}
