/*
 * Writes a GetQualifiers object as a getQualifiers XML element with one child per GetQualifier.
 * The framework entry resolves a serialization mapping from the endpoint context, then the client
 * context, falling back to the static ExtensionMapping table. That mapping may replace both the
 * serializer and the element name for the whole object. Otherwise serialize opens the element,
 * writes no attributes, and writes each list item through a mapped serializer or through
 * GetQualifierSerializer under the built-in getQualifier name. The same mapping table is passed
 * down so nested items consult it too.
 */
package org.ixretia.uddi.client.category.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.GetQualifier;
import org.ixretia.uddi.client.category.v3.struct.GetQualifierArrayList;
import org.ixretia.uddi.client.category.v3.struct.GetQualifierArrayListIterator;
import org.ixretia.uddi.client.category.v3.struct.GetQualifiers;
import org.ixretia.uddi.client.category.v3.util.Helper;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class GetQualifiersSerializer
    implements XMLSerializer, Serializer{

    public static GetQualifiersSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry; context and next are not consulted. A client context entry, when present,
     * replaces the endpoint context entry.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next)
        throws MessageCreatingException
    {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if(serviceEndpointContext != null)
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        if(mapping == null)
            mapping = ExtensionMapping.serializationMapping;
        SerializationMappingValue serializationMappingValueObj = null;
        // Keyed by the runtime class name of data, so a subclass registered in the mapping gets
        // its own serializer, plus the namespace and local part taken from the mapped QName.
        if((serializationMappingValueObj = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifiers")))) != null) {
            Serializer serializer = serializationMappingValueObj.getSerializer();
            String namespace = serializationMappingValueObj.getElement().getNamespaceURI();
            String localName = serializationMappingValueObj.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/category/v3/5.0", "getQualifiers", mapping);
        }
    }

    /**
     * Opens the element under the given name, writes attributes and then body, and closes it.
     * Callers passing mapped names get the same structure under another element name. Writer
     * IOExceptions become MessageCreatingException.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping)
        throws MessageCreatingException
    {
        GetQualifiers uddiObject = (GetQualifiers)data;
        try {
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        }
        catch(IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * A getQualifiers element carries no attributes, so nothing is written here.
     */
    public void serializeAttribute(TokenWriter dataWriter, GetQualifiers uddiObject, String namespace, String localName, Map mapping)
        throws MessageCreatingException
    {
    }

    public void serializeBody(TokenWriter dataWriter, GetQualifiers uddiObject, String namespace, String localName, Map mapping)
        throws MessageCreatingException, IOException
    {
    
        GetQualifierArrayList itemObj = uddiObject.getGetQualifierArrayList();
        // A list that Helper.isNull reports as absent, or an empty one, writes no children and
        // gives an empty getQualifiers element. The matching deserializer does not accept that
        // element back.
        if(!Helper.isNull(itemObj) && itemObj.size() > 0) {
            Serializer serializer = null;
            String mappedNamespace = null;
            String mappedLocalName = null;
            SerializationMappingValue serializationMappingValueObj = null;
            for(GetQualifierArrayListIterator iterator = itemObj.getQualifierArrayListIterator(); iterator.hasNext();) {
                GetQualifier getQualifierObj = iterator.next();
                // The lookup runs for each item using that item's runtime class, so one list can
                // mix built-in and extension entries; the mapped serializer also receives the
                // mapping.
                if((serializationMappingValueObj = (SerializationMappingValue)mapping.get(new SerializationMappingKey(getQualifierObj.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier")))) != null) {
                    serializer = serializationMappingValueObj.getSerializer();
                    mappedNamespace = serializationMappingValueObj.getElement().getNamespaceURI();
                    mappedLocalName = serializationMappingValueObj.getElement().getLocalPart();
                    serializer.serialize(dataWriter, getQualifierObj, mappedNamespace, mappedLocalName, mapping);
                    continue;
                }
                // Items with no mapping entry are written under the built-in namespace and
                // getQualifier name.
                GetQualifierSerializer.getInstance().serialize(dataWriter, getQualifierObj, "http://ixretia.com/uddi/category/v3/5.0", "getQualifier", mapping);
            }

        }
    }

    /**
     * Collects no references; the body is empty.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
        throws MessageCreatingException
    {
    }

    public void init(Configurable configurable)
    {
    }
    
    public String getMechanismType()
    {
        return "ixretia:xmlser/1.0";
    }
    
    /**
     * Shared instance returned by getInstance; it is the only field, so calls share no other
     * state.
     */
    public static final GetQualifiersSerializer serializer = new GetQualifiersSerializer();

}
