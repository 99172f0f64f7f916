/*
 * Writes an ApprovalRequestList as an approvalRequestList element and is the reverse of
 * ApprovalRequestListDeserializer. The framework entry point gets a serialization mapping from the
 * endpoint or client context, with ExtensionMapping as the fallback. A mapping entry keyed by the
 * object's runtime class name can pick another serializer and element name. Otherwise the element
 * is written here: the truncated attribute, then an optional listDescription, then one
 * approvalRequestInfo child per list item, with each child also routed through the mapping by its
 * own class name. This order is the one the deserializer requires.
 */
package org.ixretia.uddi.approval.v3.serialization;

import java.io.IOException;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfo;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfoArrayList;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestInfoArrayListIterator;
import org.ixretia.uddi.approval.v3.struct.ApprovalRequestList;
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.util.Helper;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.ListDescriptionSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.struct.ListDescription;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Holds no state, so the shared instance in serializer can be used by any number of callers at
 * once.
 */
public class ApprovalRequestListSerializer implements XMLSerializer, Serializer {
    public static final ApprovalRequestListSerializer serializer =
        new ApprovalRequestListSerializer();
    public static ApprovalRequestListSerializer getInstance() {
        return serializer;
    }
    
    public ApprovalRequestListSerializer() {
    }
    
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext=Current.getServiceEndpointContext();
        if(serviceEndpointContext!=null){
            mapping = (Map)serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // A client-context mapping, when present, replaces the endpoint one, the same way the
        // deserializer picks its mapping.
        ServiceClientContext serviceClientContext=Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null){
            mapping = (Map)serviceClientContext.getContextData().get("serializationMapping");
        }
        
        if(mapping==null){
            mapping = ExtensionMapping.serializationMapping;
        }
        
        SerializationMappingValue serializationMappingValue = null;
        // The key pairs the exact runtime class name with the default element. A subclass of
        // ApprovalRequestList can therefore be mapped to its own serializer and element, but an
        // entry for a superclass name does not match it.
        if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestList")))) != null) {
            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            
            serializer.serialize(dataWriter, data, namespaceURI, localPart, mapping);
            
        } else {
            serialize(dataWriter, data, "http://ixretia.com/uddi/approval/6.0", "approvalRequestList", mapping);
        }
    }
    
    
    /**
     * Writes one complete element under the given name and binds the empty prefix to namespace for
     * this element.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
            Map mapping) throws MessageCreatingException {
        ApprovalRequestList uddiObject= (ApprovalRequestList)data;
        try{
            dataWriter.enter(namespace,localName);
            dataWriter.setPrefixForNamespace("",namespace);
            // Attributes are written right after enter and before any child, since the
            // deserializer reads them off the start tag.
            serializeAttribute(dataWriter,uddiObject,namespace,localName,mapping);
            serializeBody(dataWriter,uddiObject,namespace,localName,mapping);
            dataWriter.leave();
        }
        catch(IOException e){throw new MessageCreatingException(e);}
        
    }
    
    public void serializeAttribute(TokenWriter dataWriter, ApprovalRequestList uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException {
        
        Boolean truncated=uddiObject.getTruncated();
        
        // A null truncated is left out. When written, it is unqualified, which is the only form
        // the deserializer accepts.
        if(!Helper.isNull(truncated)){
            BooleanSerializer.serializeAttribute(dataWriter,truncated,"","truncated");
        }
    }
    
    /**
     * Children are written in the order the deserializer reads them: listDescription, then the
     * info items.
     */
    public void serializeBody(TokenWriter dataWriter, ApprovalRequestList uddiObject, String namespace, String localName, Map mapping) throws MessageCreatingException, IOException {
        
        ListDescription listDescriptionField=uddiObject.getListDescription();
        if(!Helper.isNull(listDescriptionField)){
            
            // As with the top-level element, a mapping entry keyed by the field's runtime class
            // can replace the serializer and element name. Otherwise the standard listDescription
            // in the core namespace is written.
            if (mapping.containsKey(new SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")))) {
                SerializationMappingValue listDescriptionMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(listDescriptionField.getClass().getName(), new QName("http://ixretia.com/uddi/uddiclient-core/5.0", "listDescription")));
                listDescriptionMappingValue.getSerializer().serialize(dataWriter, listDescriptionField, listDescriptionMappingValue.getElement().getNamespaceURI(), listDescriptionMappingValue.getElement().getLocalPart(), mapping);
            } else {
                ListDescriptionSerializer.getInstance().serialize(dataWriter,listDescriptionField,"http://ixretia.com/uddi/uddiclient-core/5.0","listDescription",mapping);
            }
        }
        
        ApprovalRequestInfoArrayList approvalRequestInfoArrayList=uddiObject.getApprovalRequestInfoArrayList();
        // A null or empty list writes no children. When reading such an element back, the
        // deserializer never calls setApprovalRequestInfoArrayList.
        if(!Helper.isNull(approvalRequestInfoArrayList) && approvalRequestInfoArrayList.size()>0){
            
            Serializer serializer = null;String namespaceURI = null;String localPart= null;
            SerializationMappingValue serializationMappingValue= null;
            ApprovalRequestInfo approvalRequestInfoField=null;
            for(ApprovalRequestInfoArrayListIterator i=approvalRequestInfoArrayList.approvalRequestInfoArrayListIterator();i.hasNext();){
                
                approvalRequestInfoField=i.next();
                // Looked up for each item, so items of different classes in one list can go to
                // different serializers and element names.
                if ((serializationMappingValue = (SerializationMappingValue) mapping.get(new SerializationMappingKey(approvalRequestInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/approval/6.0", "approvalRequestInfo")))) != null) {
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    
                    serializer.serialize(dataWriter, approvalRequestInfoField, namespaceURI, localPart, mapping);
                    
                } else {
                    ApprovalRequestInfoSerializer.getInstance().serialize(dataWriter,approvalRequestInfoField,"http://ixretia.com/uddi/approval/6.0","approvalRequestInfo",mapping);
                }
                
            }
        }
    }
    
    
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }
    
    /**
     * Same mechanism identifier that ApprovalRequestListDeserializer reports.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
    
    public void init(Configurable configurable) {
    }
}
