/*
 * Writes a PrincipalList object as XML. The framework entry point resolves a serialization mapping
 * from the client context, the endpoint context or the ExtensionMapping default. If that mapping
 * holds a serializer for the object's class and the principalList element, it delegates the whole
 * object; otherwise it writes the element itself. Writing opens the element and emits the
 * truncated attribute before any child. The body then holds an optional listDescription child and,
 * when principals exist, a principals wrapper with one principal element each. Any child can be
 * replaced by a mapped serializer keyed by its runtime class.
 */
package org.ixretia.uddi.permission.serialization;

public class PrincipalListSerializer implements org.garnetor.wasp.serialization.XMLSerializer, org.ixretia.uddi.client.serialization.Serializer {
    public static final PrincipalListSerializer serializer = new PrincipalListSerializer();
    public static PrincipalListSerializer getInstance() {
        return serializer;
    }
    
    /**
     * context and next are not used. The lookup key is the runtime class name plus principalList
     * in the permission 5.5 namespace.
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
                if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
                    mapping =  (java.util.Map)serviceClientContext.getContextData()
                    .get("serializationMapping");
                }
        }
        if (mapping == null) {
            mapping = org.ixretia.uddi.permission.struct.ExtensionMapping.serializationMapping;
        }
        org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
        // The mapped value also supplies the element name, so the output tag can differ from
        // principalList.
        if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(data.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.5", "principalList")))) != null) {
            org.ixretia.uddi.client.serialization.Serializer serializer = serializationMappingValue.getSerializer();
            java.lang.String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            java.lang.String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/permission/5.5", "principalList", mapping);
        }
    }
    
    /**
     * Casts data to PrincipalList; any other type raises ClassCastException, which is not caught
     * here.
     */
    public void serialize(org.garnetor.xml.TokenWriter dataWriter, Object data, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
        org.ixretia.uddi.permission.struct.PrincipalList uddiObject = (org.ixretia.uddi.permission.struct.PrincipalList)data;
        try {
            dataWriter.enter(namespace, localName);
            // Makes the element's namespace the default, so children in that namespace need no
            // prefix.
            dataWriter.setPrefixForNamespace("", namespace);
            // The attribute is written immediately after enter, before any child element is
            // written.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException e) {
            throw new org.garnetor.xmlrpc.MessageCreatingException(e);
        }
    }
    
    public void serializeAttribute(org.garnetor.xml.TokenWriter dataWriter, org.ixretia.uddi.permission.struct.PrincipalList uddiObject, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException {
        // truncated is written as an unqualified attribute, which the deserializer expects, and is
        // omitted when Helper.isNull reports it unset.
        java.lang.Boolean truncated = uddiObject.getTruncated();
        if (!org.ixretia.uddi.permission.util.Helper.isNull(truncated)) {
            org.ixretia.uddi.client.serialization.BooleanSerializer.serializeAttribute(dataWriter, truncated, "", "truncated" );
        }
    }
    
    public void serializeBody(org.garnetor.xml.TokenWriter dataWriter, org.ixretia.uddi.permission.struct.PrincipalList uddiObject, String  namespace, String  localName, java.util.Map mapping) throws org.garnetor.xmlrpc.MessageCreatingException, java.io.IOException {
        org.ixretia.uddi.client.struct.ListDescription listDescriptionField = uddiObject.getListDescription();
        // A mapping entry keyed by the description's runtime class and the core listDescription
        // element picks both the serializer and the element name; otherwise the core
        // ListDescriptionSerializer writes it.
        if (!org.ixretia.uddi.permission.util.Helper.isNull(listDescriptionField)) {
            org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
            if (mapping.containsKey(new org.ixretia.uddi.client.serialization.SerializationMappingKey(listDescriptionField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")))) {
                serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(listDescriptionField.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")));
                serializationMappingValue.getSerializer().serialize(dataWriter, listDescriptionField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            } else {
                org.ixretia.uddi.client.serialization.ListDescriptionSerializer.getInstance().serialize(dataWriter, listDescriptionField, "http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription", mapping);
            }
        }
        org.ixretia.uddi.permission.struct.PrincipalArrayList principalArrayList = uddiObject.getPrincipalArrayList();
        // The principals wrapper is written only for a non-null, non-empty list, so an empty list
        // produces no wrapper at all.
        if (!org.ixretia.uddi.permission.util.Helper.isNull(principalArrayList) && principalArrayList.size() > 0) {
            String complexTypeElement = "http://ixretia.com/uddi/permission/5.0";
            dataWriter.enter(complexTypeElement, "principals");
            org.ixretia.uddi.client.serialization.Serializer serializer = null;
            java.lang.String namespaceURI = null;
            java.lang.String localPart = null;
            org.ixretia.uddi.client.serialization.SerializationMappingValue serializationMappingValue = null;
            org.ixretia.uddi.permission.struct.PrincipalArrayListIterator iterator = principalArrayList.principalArrayListIterator();
            while (iterator.hasNext()) {
                org.ixretia.uddi.permission.struct.Principal item = iterator.next();
                // The lookup is done per item, so a list mixing Principal subclasses can route
                // each item to a different serializer.
                if ((serializationMappingValue = (org.ixretia.uddi.client.serialization.SerializationMappingValue)mapping.get(new org.ixretia.uddi.client.serialization.SerializationMappingKey(item.getClass().getName(), new javax.xml.namespace.QName("http://ixretia.com/uddi/permission/5.0", "principal")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, namespaceURI, localPart, mapping);
                } else {
                    org.ixretia.uddi.permission.serialization.PrincipalSerializer.getInstance().serialize(dataWriter, item, "http://ixretia.com/uddi/permission/5.0", "principal", mapping);
                }
            }
            // Closes the principals wrapper opened above.
            dataWriter.leave();
        }
    }
    
    /**
     * Does nothing; this serializer needs no reference pass.
     */
    public void grabReferences(Object data, org.garnetor.wasp.serialization.SerializationContext context, org.garnetor.wasp.serialization.SerializationChain next) throws org.garnetor.xmlrpc.MessageCreatingException {
    }
    
    public void init(org.garnetor.config.Configurable conf) {
    }
    
    public java.lang.String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
}
