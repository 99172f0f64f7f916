/*
 * Writes a Principals object as an element with no attributes, holding one principal element per
 * list entry. The mapping comes from the client context if that has a non-null one, otherwise the
 * endpoint context, otherwise the ExtensionMapping default. If the mapping holds a serializer for
 * the object's class and the principals element in the permission 5.0 namespace, that serializer
 * writes the whole object under its own element name. Otherwise the element is opened, bound as
 * the default namespace, filled and closed here. Each principal is again looked up by its runtime
 * class before falling back to PrincipalSerializer.
 */
package org.ixretia.uddi.permission.serialization;

public class PrincipalsSerializer implements org.garnetor.wasp.serialization.XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {
    public static final PrincipalsSerializer serializer = new PrincipalsSerializer();
    public static PrincipalsSerializer getInstance() {
        return serializer;
    }
    
    /**
     * context and next are not used.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, Object data, org.garnetor.wasp.serialization.SerializationContext context, org.garnetor.wasp.serialization.SerializationChain next) throws org.garnetor.xmlrpc.MessageCreatingException {
        java.util.Map mapping = null;
        {
            org.ixretia.wasp.webservice.ServiceEndpointContext serviceEndpointContext;
            serviceEndpointContext = org.ixretia.wasp.webservice.Current.getServiceEndpointContext();
            if (serviceEndpointContext != null) {
                mapping =  (java.util.Map)serviceEndpointContext.getContextData()
                .get("serializationMapping");
            }
        }
        {
                org.ixretia.wasp.webservice.ServiceClientContext serviceClientContext;
                serviceClientContext = org.ixretia.wasp.webservice.Current.getServiceClientContext();
                if (serviceClientContext != null) {
                    java.util.Map clientMapping =  (java.util.Map)serviceClientContext.getContextData()
                    .get("serializationMapping");
                    // The client mapping overrides only when it is non-null, so a client context
                    // without a mapping keeps the endpoint mapping.
                    if (clientMapping != null) {
                        mapping = clientMapping;
                    }
                }
        }
        if (mapping == null) {
            mapping = org.ixretia.uddi.permission.struct.ExtensionMapping.serializationMapping;
        }
        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
        // The lookup key is the runtime class name plus principals in the permission 5.0
        // namespace.
        if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.0", "principals")))) != null) {
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            java.lang.String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            java.lang.String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/permission/5.0", "principals", mapping);
        }
    }
    
    /**
     * Casts data to Principals. The principal children go directly under this element, with no
     * extra wrapper element around them.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, Object data, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
        org.ixretia.uddi.permission.struct.Principals uddiObject = (org.ixretia.uddi.permission.struct.Principals)data;
        try {
            dataWriter.enter(namespace, localName);
            dataWriter.setPrefixForNamespace("", namespace);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
            throw new org.garnetor.xmlrpc.MessageCreatingException(e);
        }
    }
    
    /**
     * Nothing is written; the element carries no attributes.
     */
    public void serializeAttribute(org.garnetor.xml.TokenWriter dataWriter, org.ixretia.uddi.permission.struct.Principals uddiObject, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
    }
    
    public void serializeBody(org.garnetor.xml.TokenWriter dataWriter, org.ixretia.uddi.permission.struct.Principals uddiObject, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException, java.io.IOException {
        org.ixretia.uddi.permission.struct.PrincipalArrayList principalArrayList = uddiObject.getPrincipalArrayList();
        // A null or empty list yields an empty principals element.
        if (!org.ixretia.uddi.permission.util.Helper.isNull(principalArrayList) && principalArrayList.size() > 0) {
            org.ixretia.uddi.client.serialization.Serializer serializer = null;
            java.lang.String namespaceURI = null;
            java.lang.String localPart = null;
            org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
            org.ixretia.uddi.permission.struct.PrincipalArrayListIterator iterator = principalArrayList.principalArrayListIterator();
            while (iterator.hasNext()) {
                org.ixretia.uddi.permission.struct.Principal item = iterator.next();
                // A mapping entry keyed by the item's runtime class and the principal element
                // supplies the serializer and the element name; otherwise PrincipalSerializer
                // writes a standard principal element.
                if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.0", "principal")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    org.ixretia.uddi.permission.serialization.PrincipalSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/permission/5.0", "principal", mapping);
                }
            }
        }
    }
    
    public void grabReferences(Object data, org.garnetor.wasp.serialization.SerializationContext context, org.garnetor.wasp.serialization.SerializationChain next) throws org.garnetor.xmlrpc.MessageCreatingException {
    }
    
    public void init(org.garnetor.config.Configurable conf) {
    }
    
    public java.lang.String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
}
