/*
 * Writes a TModel object as a UDDI v2 tModel XML element through a TokenWriter. The framework
 * entry point picks a mapping table: the current client context's entry first, else the endpoint
 * context's, else the default ExtensionMapping table. It then looks up the object's runtime class
 * name paired with the element QName to see whether another serializer should handle it. Without a
 * match, the five-argument serialize enters the element, writes its attributes, writes its child
 * elements in a fixed order and leaves. The same mapping table is passed to every nested
 * serializer, so one table governs the whole subtree. The class keeps no per-call state, so the
 * single shared instance serves all callers.
 */
package org.ixretia.uddi.client.v2.serialization;

import java.util.Map;

import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.v2.struct.TModel;

public class TModelSerializer implements org.garnetor.wasp.serialization.XMLSerializer, Serializer {

    // Instance
    public static final TModelSerializer serializer = new TModelSerializer();

    public static TModelSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry point. The context and next parameters are never read here; the mapping
     * table comes from the static Current accessors instead.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, java.lang.Object data,
                          org.garnetor.wasp.serialization.SerializationContext context,
                          org.garnetor.wasp.serialization.SerializationChain next)
          throws org.garnetor.xmlrpc.MessageCreatingException {

        // Stays null unless a context supplies a table; the default assignment below guarantees a
        // non-null map before the lookup.
        Map mapping = null;

        org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
        org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();

        if (serviceEndpointContext != null)
        {
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // A client context's entry, when it holds one, replaces what the endpoint context gave; a
        // null then falls back to the default below.
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
        {
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null)
        {
            mapping = org.ixretia.uddi.client.v2.struct.ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue serializationMappingValue = null;

        // The key pairs the runtime class name with the tModel QName, so an entry registered for
        // TModel does not match a subclass of it; a subclass needs its own entry. On a match, the
        // registered serializer writes the object under whatever element QName the mapping holds,
        // which need not be tModel.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "tModel")))) != null)
        {
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespace = serializationMappingValue.getElement().getNamespaceURI();
            String name = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, name, mapping);
        } else {
            // Without an override, this class writes the object itself under the standard UDDI v2
            // namespace and the tModel element name.
            serialize(dataWriter, data, "urn:uddi-org:api_v2", "tModel", mapping);
        }
    }

    /**
     * Precondition: data must be a TModel, because the cast fails otherwise. Attributes are
     * written straight after enter and before the body, so they attach to the element just opened
     * before any child element begins.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, java.lang.Object data, String namespace,
                          String name, Map mapping)
          throws org.garnetor.xmlrpc.MessageCreatingException {

        TModel uddiObject = (TModel)data;

        try {
            dataWriter.enter(namespace, name);
            serializeAttribute(dataWriter, uddiObject, namespace, name, mapping);
            serializeBody(dataWriter, uddiObject, namespace, name, mapping);
            dataWriter.leave();
        }
        catch (java.io.IOException e) {
            throw new org.garnetor.xmlrpc.MessageCreatingException(e);
        }
    }

    /**
     * Writes each attribute unqualified, with an empty namespace, and only when Helper.isNull
     * reports the value as present. The order is tModelKey, then operator, then authorizedName.
     * The namespace, name and mapping parameters are not used.
     */
    public void serializeAttribute(
      org.garnetor.xml.TokenWriter dataWriter,
      org.ixretia.uddi.client.v2.struct.TModel uddiObject,
      String namespace,
      String name, Map mapping
      )
        throws org.garnetor.xmlrpc.MessageCreatingException
                {
            java.lang.String tModelKey = uddiObject.getTModelKey();
            if (! org.ixretia.uddi.client.v2.util.Helper.isNull(tModelKey)) {
                org.ixretia.uddi.client.serialization.StringSerializer.serializeAttribute(dataWriter, tModelKey, "", "tModelKey");
            }
        
            java.lang.String operator = uddiObject.getOperator();
            if (! org.ixretia.uddi.client.v2.util.Helper.isNull(operator)) {
                org.ixretia.uddi.client.serialization.StringSerializer.serializeAttribute(dataWriter, operator, "", "operator");
            }
        
            java.lang.String authorizedName = uddiObject.getAuthorizedName();
            if (! org.ixretia.uddi.client.v2.util.Helper.isNull(authorizedName)) {
                org.ixretia.uddi.client.serialization.StringSerializer.serializeAttribute(dataWriter, authorizedName, "", "authorizedName");
            }
        
        }
    
    /**
     * Writes the child elements in a fixed order: name, each description, overviewDoc,
     * identifierBag, categoryBag. Any absent child is skipped. For each child, a mapping entry
     * keyed by the child's runtime class and its element QName replaces the default serializer.
     * The namespace and name parameters are not read, so children are always looked up and written
     * under urn:uddi-org:api_v2, even when the tModel itself was written under a mapped QName.
     */
    public void serializeBody(org.garnetor.xml.TokenWriter dataWriter, TModel uddiObject,
                              String namespace, String name, Map mapping)
      throws org.garnetor.xmlrpc.MessageCreatingException, java.io.IOException {

        org.ixretia.uddi.client.v2.struct.Name nameField = uddiObject.getName();
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(nameField)) {

            // The key uses the runtime class of the name object, so an entry for Name itself does
            // not cover a subclass. The key is built once for containsKey and again for get.
            if (mapping.containsKey(new SerializationMappingKey(nameField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "name")))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(nameField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "name")));
                org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                String serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                String serializerName = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, nameField, serializerNamespace, serializerName, mapping);
            } else {
                // Default path: the shared NameSerializer writes a name element in the UDDI v2
                // namespace.
                NameSerializer.getInstance().serialize(dataWriter, nameField, "urn:uddi-org:api_v2", "name", mapping);
            }
        }

        org.ixretia.uddi.client.v2.struct.DescriptionArrayList descriptionArrayList = uddiObject.getDescriptionArrayList();
        // Descriptions have no wrapper element; each item becomes its own sibling description
        // element. A null list and an empty list therefore both write nothing.
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(descriptionArrayList) && descriptionArrayList.size() > 0) {

            // Declared outside the loop and overwritten for each item that has a mapping entry; no
            // value carries over in a way that matters between iterations.
            org.ixretia.uddi.client.serialization.Serializer serializer = null;
            String serializerNamespace = null;
            String serializerName = null;
            SerializationMappingValue serializationMappingValue = null;

            org.ixretia.uddi.client.v2.struct.DescriptionArrayListIterator iterator = descriptionArrayList.descriptionArrayListIterator();
            while (iterator.hasNext())
            {
                org.ixretia.uddi.client.v2.struct.Description item = iterator.next();
                // The lookup runs once per item, so a list that mixes Description subclasses can
                // send each item to a different serializer.
                if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "description")))) != null)
                {
                    serializer = serializationMappingValue.getSerializer();
                    serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                    serializerName = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, serializerNamespace, serializerName, mapping);
                } else {
                    // Items without an entry fall back to the shared DescriptionSerializer with
                    // the default QName.
                    DescriptionSerializer.getInstance().serialize(dataWriter, item, "urn:uddi-org:api_v2", "description", mapping);
                }
            }
        }

        org.ixretia.uddi.client.v2.struct.OverviewDoc overviewDocField = uddiObject.getOverviewDoc();
        // An absent overviewDoc writes no element at all.
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(overviewDocField)) {

            if (mapping.containsKey(new SerializationMappingKey(overviewDocField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "overviewDoc")))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(overviewDocField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "overviewDoc")));
                org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                String serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                String serializerName = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, overviewDocField, serializerNamespace, serializerName, mapping);
            } else {
                OverviewDocSerializer.getInstance().serialize(dataWriter, overviewDocField, "urn:uddi-org:api_v2", "overviewDoc", mapping);
            }
        }

        org.ixretia.uddi.client.v2.struct.IdentifierBag identifierBagField = uddiObject.getIdentifierBag();
        // Follows the same override-then-default pattern as name, keyed on the identifierBag
        // QName.
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(identifierBagField)) {

            if (mapping.containsKey(new SerializationMappingKey(identifierBagField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "identifierBag")))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(identifierBagField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "identifierBag")));
                org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                String serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                String serializerName = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, identifierBagField, serializerNamespace, serializerName, mapping);
            } else {
                IdentifierBagSerializer.getInstance().serialize(dataWriter, identifierBagField, "urn:uddi-org:api_v2", "identifierBag", mapping);
            }
        }

        org.ixretia.uddi.client.v2.struct.CategoryBag categoryBagField = uddiObject.getCategoryBag();
        // categoryBag is written last, after identifierBag, keeping the fixed child order.
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(categoryBagField)) {

            if (mapping.containsKey(new SerializationMappingKey(categoryBagField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "categoryBag")))) {

                SerializationMappingValue serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(categoryBagField.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "categoryBag")));
                org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
                String serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                String serializerName = serializationMappingValue.getElement().getLocalPart();
                serializer.serialize(dataWriter, categoryBagField, serializerNamespace, serializerName, mapping);
            } else {
                CategoryBagSerializer.getInstance().serialize(dataWriter, categoryBagField, "urn:uddi-org:api_v2", "categoryBag", mapping);
            }
        }
    }
    
    /**
     * No-op: this serializer registers no references with the framework.
     */
    public void grabReferences(java.lang.Object data,
                               org.garnetor.wasp.serialization.SerializationContext context,
                               org.garnetor.wasp.serialization.SerializationChain next)
      throws org.garnetor.xmlrpc.MessageCreatingException {
    }

    /**
     * Reads no configuration; the instance needs no setup before use.
     */
    public void init(org.garnetor.config.Configurable configurable) {
    }

    /**
     * Mechanism identifier reported to the framework; the validate_values serializer returns the
     * same string.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
