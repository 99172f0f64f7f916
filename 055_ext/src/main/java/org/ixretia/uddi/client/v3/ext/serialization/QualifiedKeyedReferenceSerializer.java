/*
 * Writes a QualifiedKeyedReference as XML. The framework entry chooses a serialization mapping: an
 * endpoint context's entry is replaced by a client context's non-null entry, and a null result
 * falls back to the default extension mapping. The mapping may redirect the object to another
 * serializer and element name; otherwise the default qualifiedKeyedReference element is used.
 * Inside the element, the base keyed-reference attributes and body come from
 * KeyedReferenceSerializer, followed by an optional findQualifiers list.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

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
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.struct.QualifiedKeyedReference;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.KeyedReferenceSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class QualifiedKeyedReferenceSerializer implements XMLSerializer, Serializer {
    
    /**
     * Shared instance; the class holds no per-call fields, so all callers can use it.
     */
    public static final QualifiedKeyedReferenceSerializer serializer = new QualifiedKeyedReferenceSerializer();
    
    public static QualifiedKeyedReferenceSerializer getInstance() {
        return serializer;
    }
    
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
        
        // The key is the object's runtime class name plus the extension qualifiedKeyedReference
        // QName, so a subclass can be mapped to its own serializer and element name. A miss writes
        // the default extension element.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
            
            
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/api/v3/ext/5.0", "qualifiedKeyedReference", mapping);
        }
    }
    
    /**
     * Opens the element under the given name, writes the attributes, then the child content, and
     * closes the element. IOException from the writer is rethrown as MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        QualifiedKeyedReference uddiObject = (QualifiedKeyedReference) data;
        
        try {
            dataWriter.enter(namespace, localName);
            
            // All attribute calls come before any body call, because attributes must be written
            // while the start tag is still open, before any child element.
            KeyedReferenceSerializer.getInstance().serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            
            KeyedReferenceSerializer.getInstance().serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            
            dataWriter.leave();
            
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }
    
    /**
     * Writes nothing: the extension adds no attributes beyond the base keyed reference.
     */
    public void serializeAttribute(TokenWriter dataWriter, QualifiedKeyedReference uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
    }
    
    /**
     * Writes the findQualifiers block after the base body, so it follows the keyed-reference
     * content in the output.
     */
    public void serializeBody(TokenWriter dataWriter, QualifiedKeyedReference uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        StringArrayList findQualifierArrayList = uddiObject.getFindQualifierArrayList();
        
        // A null or empty list writes nothing at all, so an empty findQualifiers wrapper never
        // appears.
        if(!Helper.isNull(findQualifierArrayList) && findQualifierArrayList.size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "findQualifiers");
            Serializer serializer = null;
            String namespaceURI = null;
            String localPart = null;
            SerializationMappingValue serializationMappingValue = null;
            StringArrayListIterator iterator= findQualifierArrayList.stringArrayListIterator();
            
            while (iterator.hasNext()) {
                String item= iterator.next();
                // Items are Strings, so the key is always ("java.lang.String", v3 findQualifier).
                // A mapping entry for that pair replaces the plain element for every item.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(item.getClass().getName(), new QName("urn:uddi-org:api_v3", "findQualifier")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    // Default case: each item becomes a v3 findQualifier element holding the
                    // string.
                    StringSerializer.serialize(dataWriter, item, "urn:uddi-org:api_v3", "findQualifier");
                }
            }
            
            // Closes findQualifiers; this is reached only when the wrapper was opened above.
            dataWriter.leave();
        }
    }
    
    
    /**
     * Collects no references; the object is written inline.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }
    
    public void init(Configurable configurable) {
    }
    
    /**
     * Returns the same mechanism identifier as the deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
}
