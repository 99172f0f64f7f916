/*
 * Writes a ValidValuesList as XML through a TokenWriter. The framework entry point picks a mapping
 * table in priority order: client context, then endpoint context, then the default
 * ExtensionMapping table. It uses a custom serializer registered for the whole object if the table
 * has one; otherwise it falls back to the five-argument serialize, which opens the element, runs
 * serializeAttribute and then serializeBody, and closes it. The chosen table is passed all the way
 * down, so each child element can also be replaced by a custom serializer keyed by Java class name
 * and element QName.
 */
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
import org.ixretia.uddi.client.base.StringArrayList;
import org.ixretia.uddi.client.base.StringArrayListIterator;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.valueset.caching.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.valueset.caching.v3.struct.ValidValuesList;
import org.ixretia.uddi.client.valueset.caching.v3.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * XML serializer that serializes the UDDI ValidValuesList object
 */
public class ValidValuesListSerializer implements XMLSerializer, Serializer {

    /**
     * The class holds no instance state, so this single instance serves every call.
     */
    public static final ValidValuesListSerializer serializer = new ValidValuesListSerializer();

    public static ValidValuesListSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {

        // Stays null unless a context supplies a table; the fallback below guarantees it is
        // non-null before any lookup.
        Map mapping = null;                               

        // try to get the mapping from the server context or client context
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            // The endpoint may hold no mapping entry, in which case this is still null and the
            // default table is used.
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // Read after the endpoint context and overwrites its result: when both exist the client's
        // mapping applies. If the client has none, the endpoint's is kept, else the default table.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }

        // use default mapping when one is not found in the context
        if (mapping == null) {
            // From here on, the table is non-null for this method and for everything it calls with
            // it.
            mapping = ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue serializationMappingValue = null;

        // provide a user defined serialization if it is available
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("urn:uddi-org:vscache_v3", "validValuesList")))) != null) {

            // A hit replaces the whole default layout, and the element name comes from the mapping
            // value rather than validValuesList.
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceUri = serializationMappingValue.getElement().getNamespaceURI();
            String localName = serializationMappingValue.getElement().getLocalPart();

            serializer.serialize(dataWriter, data, namespaceUri, localName, mapping);

        // use default UDDI serialization
        } else {

            // No custom entry exists for this class and element, so the built-in layout is
            // written.
            serialize(dataWriter, data, "urn:uddi-org:vscache_v3", "validValuesList", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
        // Callers must pass a ValidValuesList; any other type fails on this cast.
        ValidValuesList uddiObject = (ValidValuesList)data;

        try {
            // top-level element: begin tag
            dataWriter.enter(namespaceUri, localName);

            // Binds the empty prefix to the element's namespace, so the element and children in
            // that namespace can be written unprefixed.
            dataWriter.setPrefixForNamespace("", namespaceUri);

            // serialize the attributes
            serializeAttribute(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // serialize the body
            serializeBody(dataWriter, uddiObject, namespaceUri, localName, mapping);

            // top-level element: end tag
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O failures are rethrown in the single exception type that the serialize
            // methods declare.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, because this element carries no attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, ValidValuesList uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException {
    }

    /**
     * The body order is fixed: chunkToken first, then the keyValue strings grouped under one
     * validValue element.
     */
    public void serializeBody(TokenWriter dataWriter, ValidValuesList uddiObject, String namespaceUri, String localName, Map mapping) throws MessageCreatingException, java.io.IOException {
        
        String localUddiField = uddiObject.getChunkToken();
        // A missing chunkToken produces no element at all, not an empty one.
        if (!Helper.isNull(localUddiField)) {

            // find the namespace and local name to use when serializing this element
            String uddiNamespaceUri = "urn:uddi-org:vscache_v3";
            String uddiLocalName = "chunkToken";

            // first, check the custom mapping table
            if (mapping.containsKey(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)))) {

                // The containsKey check above guarantees this entry exists, so the lookup result
                // is non-null.
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(localUddiField.getClass().getName(), new QName(uddiNamespaceUri, uddiLocalName)));
                serializationMappingValue.getSerializer().serialize(dataWriter, localUddiField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);

            // not found: use the default mapping specified in the UDDI spec
            } else {

                StringSerializer.serialize(dataWriter, localUddiField, uddiNamespaceUri, uddiLocalName);
            }
        }
        // All values share one wrapper. For example, the list ["a","b"] produces validValue
        // containing keyValue "a" and then keyValue "b".
        StringArrayList uddiStringArrayList = uddiObject.getKeyValueArrayList();
        // An empty or missing list writes nothing, not an empty validValue wrapper.
        if (!Helper.isNull(uddiStringArrayList) && uddiStringArrayList.size() > 0) {
            dataWriter.enter("urn:uddi-org:vscache_v3", "validValue");
            // These locals are reused across iterations and overwritten whenever a custom entry is
            // found.
            org.ixretia.uddi.client.serialization.Serializer uddiSerializer = null;
            String uddiNamespaceUri = null;
            String uddiLocalName = null;
            SerializationMappingValue serializationMappingValue = null;
            for (StringArrayListIterator i = uddiStringArrayList.stringArrayListIterator(); i.hasNext(); ) {
                String elemUddiString = i.next();
                // The lookup runs once per string, keyed by the element's runtime class name and
                // the keyValue QName.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(elemUddiString.getClass().getName(), new QName("urn:uddi-org:vscache_v3", "keyValue")))) != null) {
                    uddiSerializer = serializationMappingValue.getSerializer();
                    uddiNamespaceUri = serializationMappingValue.getElement().getNamespaceURI();
                    uddiLocalName = serializationMappingValue.getElement().getLocalPart();
                    uddiSerializer.serialize(dataWriter, elemUddiString, uddiNamespaceUri, uddiLocalName, mapping);
                } else {
                    // Default form: a plain keyValue element in the vscache namespace.
                    StringSerializer.serialize(dataWriter, elemUddiString, "urn:uddi-org:vscache_v3", "keyValue");
                }
            }
            // Closes the validValue wrapper opened before the loop; the enter and leave calls must
            // stay paired.
            dataWriter.leave();
        }
    }

    /**
     * Does nothing, since this serializer gathers no references before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        // Fixed mechanism identifier reported to the serialization framework.
        return "ixretia:xmlser/1.0";
    }
}
