/*
 * Writes a Find_principal object as an XML element, the counterpart of the deserializer: maxRows
 * and listHead as attributes, then authInfo, permissionDescriptor, name and each findQualifier as
 * children, in the order the deserializer reads them. The framework entry point chooses a
 * serialization mapping, with a client context's mapping taking priority over the endpoint's and
 * the static ExtensionMapping table as the fallback. Mapping keys pair a value's runtime class
 * name with its expected element QName, so an entry can send a value to another serializer under
 * another element name. Attributes must be written before the body because they belong to the
 * start tag.
 */
package org.ixretia.uddi.permission.serialization;

import java.io.IOException;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.FindQualifier;
import org.ixretia.uddi.permission.struct.FindQualifierArrayList;
import org.ixretia.uddi.permission.struct.FindQualifierArrayListIterator;
import org.ixretia.uddi.permission.struct.Find_principal;
import org.ixretia.uddi.permission.struct.PermissionDescriptor;
import org.ixretia.uddi.permission.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class Find_principalSerializer implements XMLSerializer, Serializer {


    /**
     * Shared singleton; the class keeps no per-call state, so one instance serves all calls.
     */
    public static final Find_principalSerializer serializer = new Find_principalSerializer();
    public static Find_principalSerializer getInstance() {
        return serializer;
    }

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
        java.util.Map mapping = null;

        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext!= null)
            mapping =  (java.util.Map)serviceEndpointContext.getContextData().get("serializationMapping");

        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        // The client context's mapping is used only when it is non-null; otherwise the endpoint's
        // mapping, which may itself be null, stays.
        if (serviceClientContext!= null && serviceClientContext.getContextData().get("serializationMapping") != null)
           mapping =  (java.util.Map)serviceClientContext.getContextData().get("serializationMapping");

        if (mapping== null)
            mapping = ExtensionMapping.serializationMapping;

        SerializationMappingValue serializationMappingValue = null;
        // The key uses data's runtime class name, so a subclass of Find_principal can be mapped to
        // its own serializer and element name.
        if((serializationMappingValue = (SerializationMappingValue) mapping.get( new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.5","find_principal"))))!=null){

            Serializer serializer = serializationMappingValue.getSerializer();
            String namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
            String localPart = serializationMappingValue.getElement().getLocalPart();
            serializer.serialize( dataWriter, data, namespaceURI, localPart, mapping);
        }else{
            // With no mapping entry, the object is written as find_principal in the 5.5 namespace.
            serialize( dataWriter, data, "http://ixretia.com/uddi/permission/5.5", "find_principal",mapping);
        }
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,  java.util.Map mapping) throws MessageCreatingException {
        Find_principal uddiObject = (Find_principal) data;
        try {
            dataWriter.enter( namespace, localName);
            // Binds the element's namespace to the empty prefix, making it the default namespace
            // inside this element.
            dataWriter.setPrefixForNamespace("", namespace);
            // Attributes go first, while the start tag is still open; serializeBody then writes
            // the child elements.
            serializeAttribute( dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody( dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        }
        catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Find_principal uddiObject, String namespace, String localName,  java.util.Map mapping) throws MessageCreatingException {
            //maxRows
        Integer maxRowsField = uddiObject.getMaxRows();
        // Null values are left out. Attributes are written with an empty namespace, matching the
        // no-namespace check in the deserializer.
        if(!Helper.isNull(maxRowsField)){
            IntegerSerializer.serializeAttribute( dataWriter, maxRowsField, "", "maxRows");
        }
        //listHead
        Integer listHeadField = uddiObject.getListHead();
        if(!Helper.isNull(listHeadField)){
            IntegerSerializer.serializeAttribute( dataWriter, listHeadField, "", "listHead");
        }
    }

    public void serializeBody(TokenWriter dataWriter, Find_principal uddiObject, String namespace, String localName,  java.util.Map mapping) throws MessageCreatingException, IOException {
              //authInfo
        String authInfoField = uddiObject.getAuthInfo();
        // Each child is written only when non-null, in the fixed order the deserializer expects;
        // authInfo uses the 5.0 namespace.
        if( !Helper.isNull(authInfoField)){
            if(mapping.containsKey(new SerializationMappingKey(authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0","authInfo")))){
                SerializationMappingValue serializationMappingValue;
                serializationMappingValue = (SerializationMappingValue) mapping.get( new SerializationMappingKey( authInfoField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0","authInfo")));
                StringSerializer.serialize(dataWriter, authInfoField, "http://ixretia.com/uddi/permission/5.0", "authInfo");
            }else{
                StringSerializer.serialize( dataWriter, authInfoField, "http://ixretia.com/uddi/permission/5.0","authInfo");
            }
        }
        //permissionDescriptor
        PermissionDescriptor permissionDescriptorField = uddiObject.getPermissionDescriptor();
        if( !Helper.isNull(permissionDescriptorField)){
            if(mapping.containsKey(new SerializationMappingKey(permissionDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0","permissionDescriptor")))){
                SerializationMappingValue serializationMappingValue;
                serializationMappingValue = (SerializationMappingValue) mapping.get( new SerializationMappingKey( permissionDescriptorField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.0","permissionDescriptor")));
                // A mapped serializer writes the descriptor under the element QName stored in the
                // mapping value, not under permissionDescriptor.
                serializationMappingValue.getSerializer().serialize( dataWriter, permissionDescriptorField, serializationMappingValue.getElement().getNamespaceURI(), serializationMappingValue.getElement().getLocalPart(), mapping);
            }else{
                // Without a mapping entry, the nested structure is written by the
                // PermissionDescriptorSerializer singleton.
                PermissionDescriptorSerializer.getInstance().serialize( dataWriter, permissionDescriptorField, "http://ixretia.com/uddi/permission/5.0","permissionDescriptor",mapping);
            }
        }
        //name
        String nameField = uddiObject.getName();
        // name is written in the 5.5 namespace, unlike authInfo and permissionDescriptor above.
        if( !Helper.isNull(nameField)){
            if(mapping.containsKey(new SerializationMappingKey(nameField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.5","name")))){
                SerializationMappingValue serializationMappingValue;
                serializationMappingValue = (SerializationMappingValue) mapping.get( new SerializationMappingKey( nameField.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.5","name")));
                StringSerializer.serialize(dataWriter, nameField, "http://ixretia.com/uddi/permission/5.5", "name");
            }else{
                StringSerializer.serialize( dataWriter, nameField, "http://ixretia.com/uddi/permission/5.5","name");
            }
        }
        //findQualifier
        FindQualifierArrayList findQualifierArrayListField = uddiObject.getFindQualifierArrayList();
        // An empty list is treated like null, so no findQualifier element is written.
        if( !Helper.isNull(findQualifierArrayListField) && findQualifierArrayListField.size()>0){
            Serializer serializer=null;
            String namespaceURI=null, localPart=null;
            SerializationMappingValue serializationMappingValue = null;
            for( FindQualifierArrayListIterator iter = findQualifierArrayListField.findQualifierArrayListIterator(); iter.hasNext();){
                FindQualifier findQualifier = iter.next();
                // The lookup is repeated for every item because items may have different runtime
                // classes; a mapped item is written by its own serializer, and continue skips the
                // default write.
                if((serializationMappingValue = (SerializationMappingValue) mapping.get( new SerializationMappingKey(findQualifier.getClass().getName(), new QName("http://ixretia.com/uddi/permission/5.5","findQualifier"))))!=null){
                    serializer = serializationMappingValue.getSerializer();
                    namespaceURI = serializationMappingValue.getElement().getNamespaceURI();
                    localPart = serializationMappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, findQualifier, namespaceURI, localPart, mapping);
                    continue;
                }
                // Unmapped qualifiers are written as findQualifier in the 5.5 namespace by the
                // FindQualifierSerializer singleton.
                FindQualifierSerializer.getInstance().serialize( dataWriter, findQualifier, "http://ixretia.com/uddi/permission/5.5","findQualifier",mapping);
            }
        }
    }

    /**
     * Does nothing, so the serialization chain gathers no references for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable configurable) {
    }

    public String getMechanismType() {
        // Matches the mechanism identifier returned by Find_principalDeserializer.
        return "ixretia:xmlser/1.0";
    }
}
