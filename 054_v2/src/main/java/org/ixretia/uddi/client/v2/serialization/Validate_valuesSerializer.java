/*
 * Writes a Validate_values object as a UDDI v2 validate_values element. The entry point chooses
 * the mapping table in the same way as the other serializers: the client context first, then the
 * endpoint context, then ExtensionMapping. It then lets a mapped serializer take over, or writes
 * the element itself. The body writes only one kind of list: businessEntity items if that list is
 * non-empty, otherwise businessService items, otherwise tModel items. The mapping table is passed
 * to every item's serializer.
 */
package org.ixretia.uddi.client.v2.serialization;

import java.util.Map;

import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.v2.struct.Validate_values;

public class Validate_valuesSerializer implements org.garnetor.wasp.serialization.XMLSerializer, Serializer {

    // Instance
    public static final Validate_valuesSerializer serializer = new Validate_valuesSerializer();

    public static Validate_valuesSerializer getInstance() {
        return serializer;
    }

    /**
     * Framework entry point; context and next are never read, and the mapping table comes from the
     * static Current accessors.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, java.lang.Object data,
                          org.garnetor.wasp.serialization.SerializationContext context,
                          org.garnetor.wasp.serialization.SerializationChain next)
          throws org.garnetor.xmlrpc.MessageCreatingException {

        Map mapping = null;

        org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
        org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();

        if (serviceEndpointContext != null)
        {
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // The client context's entry, when it holds one, wins over the endpoint context's; with
        // neither, the default is used.
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null)
        {
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null)
        {
            mapping = org.ixretia.uddi.client.v2.struct.ExtensionMapping.serializationMapping;
        }
        SerializationMappingValue serializationMappingValue = null;

        // The key pairs the runtime class name with the validate_values QName; a subclass only
        // matches an entry registered under its own class name.
        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(data.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "validate_values")))) != null)
        {
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            String namespace = serializationMappingValue.getElement().getNamespaceURI();
            String name = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespace, name, mapping);
        } else {
            // Without an override, the object is written under the UDDI v2 namespace as
            // validate_values.
            serialize(dataWriter, data, "urn:uddi-org:api_v2", "validate_values", mapping);
        }
    }

    /**
     * Precondition: data must be a Validate_values. The generic attribute is written right after
     * enter, before any child element. Only IOException is wrapped into MessageCreatingException.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, java.lang.Object data, String namespace,
                          String name, Map mapping)
          throws org.garnetor.xmlrpc.MessageCreatingException {

        Validate_values uddiObject = (Validate_values)data;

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
     * Writes generic as an unqualified attribute, only when Helper.isNull reports it as present;
     * the remaining parameters are unused.
     */
    public void serializeAttribute(
      org.garnetor.xml.TokenWriter dataWriter,
      org.ixretia.uddi.client.v2.struct.Validate_values uddiObject,
      String namespace,
      String name, Map mapping
      )
        throws org.garnetor.xmlrpc.MessageCreatingException
                {
            java.lang.String generic = uddiObject.getGeneric();
            if (! org.ixretia.uddi.client.v2.util.Helper.isNull(generic)) {
                org.ixretia.uddi.client.serialization.StringSerializer.serializeAttribute(dataWriter, generic, "", "generic");
            }
        
        }
    
    /**
     * The three lists are mutually exclusive in the output. Each later list is examined only when
     * the earlier ones are null or empty. Example: with an empty entity list, two services and
     * three tModels, two businessService elements are written and the tModels are ignored. With
     * all three lists null or empty, the element has no children.
     */
    public void serializeBody(org.garnetor.xml.TokenWriter dataWriter, Validate_values uddiObject,
                              String namespace, String name, Map mapping)
      throws org.garnetor.xmlrpc.MessageCreatingException, java.io.IOException {

        org.ixretia.uddi.client.v2.struct.BusinessEntityArrayList businessEntityArrayList = uddiObject.getBusinessEntityArrayList();
        // The size check lets an empty list fall through to the businessService branch rather than
        // writing nothing.
        if (!org.ixretia.uddi.client.v2.util.Helper.isNull(businessEntityArrayList) && businessEntityArrayList.size() > 0) {

            org.ixretia.uddi.client.serialization.Serializer serializer = null;
            String serializerNamespace = null;
            String serializerName = null;
            SerializationMappingValue serializationMappingValue = null;

            org.ixretia.uddi.client.v2.struct.BusinessEntityArrayListIterator iterator = businessEntityArrayList.businessEntityArrayListIterator();
            while (iterator.hasNext())
            {
                org.ixretia.uddi.client.v2.struct.BusinessEntity item = iterator.next();
                // The lookup runs once per item, so entities of different runtime classes can each
                // go to their own mapped serializer and element name.
                if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "businessEntity")))) != null)
                {
                    serializer = serializationMappingValue.getSerializer();
                    serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                    serializerName = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, serializerNamespace, serializerName, mapping);
                } else {
                    // Default writer for unmapped entities, using the standard businessEntity
                    // QName.
                    BusinessEntitySerializer.getInstance().serialize(dataWriter, item, "urn:uddi-org:api_v2", "businessEntity", mapping);
                }
            }
        } else {

            org.ixretia.uddi.client.v2.struct.BusinessServiceArrayList businessServiceArrayList = uddiObject.getBusinessServiceArrayList();
            // Reached only when no businessEntity items exist.
            if (!org.ixretia.uddi.client.v2.util.Helper.isNull(businessServiceArrayList) && businessServiceArrayList.size() > 0) {

                org.ixretia.uddi.client.serialization.Serializer serializer = null;
                String serializerNamespace = null;
                String serializerName = null;
                SerializationMappingValue serializationMappingValue = null;

                org.ixretia.uddi.client.v2.struct.BusinessServiceArrayListIterator iterator = businessServiceArrayList.businessServiceArrayListIterator();
                while (iterator.hasNext())
                {
                    org.ixretia.uddi.client.v2.struct.BusinessService item = iterator.next();
                    // Per-item override keyed on the businessService QName, following the same
                    // pattern as the entity loop.
                    if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "businessService")))) != null)
                    {
                        serializer = serializationMappingValue.getSerializer();
                        serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                        serializerName = serializationMappingValue.getElement().getLocalPart();
                        serializer.serialize(dataWriter, item, serializerNamespace, serializerName, mapping);
                    } else {
                        BusinessServiceSerializer.getInstance().serialize(dataWriter, item, "urn:uddi-org:api_v2", "businessService", mapping);
                    }
                }
            } else {

                org.ixretia.uddi.client.v2.struct.TModelArrayList tModelArrayList = uddiObject.getTModelArrayList();
                // Reached only when both the entity list and the service list are null or empty.
                if (!org.ixretia.uddi.client.v2.util.Helper.isNull(tModelArrayList) && tModelArrayList.size() > 0) {

                    org.ixretia.uddi.client.serialization.Serializer serializer = null;
                    String serializerNamespace = null;
                    String serializerName = null;
                    SerializationMappingValue serializationMappingValue = null;

                    org.ixretia.uddi.client.v2.struct.TModelArrayListIterator iterator = tModelArrayList.tModelArrayListIterator();
                    while (iterator.hasNext())
                    {
                        org.ixretia.uddi.client.v2.struct.TModel item = iterator.next();
                        if ((serializationMappingValue = (SerializationMappingValue)mapping.get(new SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("urn:uddi-org:api_v2", "tModel")))) != null)
                        {
                            serializer = serializationMappingValue.getSerializer();
                            serializerNamespace = serializationMappingValue.getElement().getNamespaceURI();
                            serializerName = serializationMappingValue.getElement().getLocalPart();
                            serializer.serialize(dataWriter, item, serializerNamespace, serializerName, mapping);
                        } else {
                            // Unmapped tModels reuse TModelSerializer's five-argument serialize,
                            // which applies this same mapping table to their own child elements.
                            TModelSerializer.getInstance().serialize(dataWriter, item, "urn:uddi-org:api_v2", "tModel", mapping);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * No-op: no references are tracked.
     */
    public void grabReferences(java.lang.Object data,
                               org.garnetor.wasp.serialization.SerializationContext context,
                               org.garnetor.wasp.serialization.SerializationChain next)
      throws org.garnetor.xmlrpc.MessageCreatingException {
    }

    /**
     * No configuration is read.
     */
    public void init(org.garnetor.config.Configurable configurable) {
    }

    /**
     * Same mechanism identifier as the tModel serializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
