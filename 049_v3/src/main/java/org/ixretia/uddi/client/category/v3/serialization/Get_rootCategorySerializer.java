/*
 * Writes a Get_rootCategory object as an XML element, mirroring the layout
 * Get_rootCategoryDeserializer reads. The framework entry point selects a serialization mapping:
 * the client context's mapping overrides the endpoint context's, and ExtensionMapping is the
 * fallback. It then looks for a serializer registered for the object's runtime class and the
 * get_rootCategory element; if none is found, the five-argument serialize writes the element
 * itself. That method opens the element, writes the maxRows and listHead attributes, then writes
 * authInfo, tModelKey and a getQualifiers wrapper, and finally closes the element. Each child
 * value can be redirected to another serializer and element name through the same mapping.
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
import org.ixretia.uddi.client.category.v3.struct.Get_rootCategory;
import org.ixretia.uddi.client.category.v3.util.Helper;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Get_rootCategorySerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class has no instance fields.
     */
    static public final Get_rootCategorySerializer serializer = new Get_rootCategorySerializer();

    static public Get_rootCategorySerializer getInstance() {
        return serializer;
    }

    /**
     * The context and chain arguments are not consulted; only the thread's current service
     * contexts determine the mapping.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {

        Map mapping = null;
        ServiceEndpointContext serviceContext = Current.getServiceEndpointContext();
        if (serviceContext != null) {
            mapping = (Map) serviceContext.getContextData().get("serializationMapping");
        }

        ServiceClientContext clientContext = Current.getServiceClientContext();
        // A client mapping wins only when present, so its absence keeps the endpoint mapping.
        if (clientContext != null && clientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) clientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) {
            mapping = ExtensionMapping.serializationMapping;
        }

        SerializationMappingValue serializationMappingValue = null;
        // The key uses the data's runtime class name, so a subclass registered in the mapping gets
        // its own serializer and can be written under the element name held in the mapping value.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespace = serializationMappingValue.getElement().getNamespaceURI();
            String localName = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, localName, mapping);
        } else {
            // Default element name in the category namespace.
            serialize(dataWriter, data, "http://ixretia.com/uddi/category/v3/5.0", "get_rootCategory", mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName, Map mapping) throws MessageCreatingException {
        // Data of any other type throws ClassCastException, which is not wrapped because only
        // IOException is caught.
        Get_rootCategory uddiObject = (Get_rootCategory) data;

        try {

            dataWriter.enter(namespace, localName);
            // Binds the empty prefix to the element's namespace, so children in that namespace can
            // be written without a prefix.
            dataWriter.setPrefixForNamespace("", namespace);
            // Attributes must be written before the body, while the start tag opened by enter is
            // still being formed.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);

            // Closes the element opened above; enter and leave must stay paired.
            dataWriter.leave();
        } catch (IOException ioe) {
            throw new MessageCreatingException(ioe);
        }

    }

    public void serializeAttribute(TokenWriter dataWriter, Get_rootCategory uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {


        //Attribute maxRows
        Integer maxRows = uddiObject.getMaxRows();
        // An attribute is written only when Helper.isNull does not report it, so an unset value
        // produces no attribute. Both attributes are unqualified, matching what the deserializer
        // accepts.
        if (!(Helper.isNull(maxRows))) {
            IntegerSerializer.serializeAttribute(dataWriter, maxRows, "", "maxRows");
        }
        //Attribute listHead
        Integer listHead = uddiObject.getListHead();
        if (!(Helper.isNull(listHead))) {
            IntegerSerializer.serializeAttribute(dataWriter, listHead, "", "listHead");
        }
    }

    public void serializeBody(TokenWriter dataWriter, Get_rootCategory uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
//ELEM authInfo - String

        String authInfoField = uddiObject.getAuthInfo();
        if (!(Helper.isNull(authInfoField))) {
            // The mapping key combines the value's class name with the default element, and a
            // matching entry supplies both the serializer and the element name to use.
            if (mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "authInfo")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "authInfo")));
                serializationMappingValue.getSerializer().serialize(dataWriter, authInfoField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {

                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/category/v3/5.0", "authInfo");
            }
        }
//ELEM tModelKey - String

        String tModelKeyField = uddiObject.getTModelKey();
        // If tModelKey is omitted, the output lacks the element that Get_rootCategoryDeserializer
        // requires, and reading it back fails.
        if (!(Helper.isNull(tModelKeyField))) {
            if (mapping.containsKey(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api_v3", "tModelKey")))) {
                SerializationMappingValue serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(tModelKeyField.getClass().getName(), new QName("urn:uddi-org:api_v3", "tModelKey")));
                serializationMappingValue.getSerializer().serialize(dataWriter, tModelKeyField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {

                StringSerializer.serialize(dataWriter, tModelKeyField, "urn:uddi-org:api_v3", "tModelKey");
            }
        }
//ELEM getQualifiers - GetQualifierArrayList

        GetQualifierArrayList getQualifierArrayList = uddiObject.getGetQualifierArrayList();
        if (!(Helper.isNull(getQualifierArrayList))) {
            // An empty list writes no wrapper at all, so reading it back leaves the list unset
            // rather than empty.
            if (getQualifierArrayList.size() > 0) {
                dataWriter.enter("http://ixretia.com/uddi/category/v3/5.0", "getQualifiers");
                Serializer serializer = null;
                String namespaceURI = null;
                String localPart = null;

                SerializationMappingValue serializationMappingValue = null;

                GetQualifier getQualifierArrayListItem;
                GetQualifierArrayListIterator getQualifierArrayListIterator = getQualifierArrayList.getQualifierArrayListIterator();
                while (getQualifierArrayListIterator.hasNext()) {
                    getQualifierArrayListItem = getQualifierArrayListIterator.next();
                    // The lookup runs for each item, so items of different classes in one list can
                    // each use their own registered serializer.
                    if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(getQualifierArrayListItem.getClass().getName(), new QName("http://ixretia.com/uddi/category/v3/5.0", "getQualifier")))) != null) {
                        serializer = serializationMappingValue.getSerializer();
                        namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                        localPart = serializationMappingValue.getElement().getLocalPart();
                        serializer.serialize(dataWriter, getQualifierArrayListItem, namespaceURI, localPart, mapping);
                    } else {
                        // Unmapped items are written by GetQualifierSerializer as getQualifier
                        // elements in the category namespace.
                        org.ixretia.uddi.client.category.v3.serialization.GetQualifierSerializer.getInstance().serialize(dataWriter, getQualifierArrayListItem, "http://ixretia.com/uddi/category/v3/5.0", "getQualifier", mapping);
                    }
                }
                // Closes the getQualifiers wrapper opened above.
                dataWriter.leave();
            }
        }
    }

    /**
     * Does nothing, so no referenced objects are collected for this type.
     */
    public void grabReferences(java.lang.Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public java.lang.String getMechanismType() {
        // Returns the same mechanism type string as Get_rootCategoryDeserializer.
        return "ixretia:xmlser/1.0";
    }

}
