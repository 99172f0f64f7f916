/*
 * Writes a ContactInfos container as an XML element whose children are its contact entries. The
 * entry point takes a mapping table from the endpoint context, then from the client context, then
 * from the extension default. An entry for the object's class can send the object to another
 * serializer and element; without one, the default contactInfos element is written. Each contained
 * ContactInfo is looked up in the same table and, with no entry, written through
 * ContactInfoSerializer.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationMappingKey;
import org.ixretia.uddi.client.serialization.SerializationMappingValue;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfo;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfoArrayList;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfoArrayListIterator;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfos;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer for UDDI datatype contactInfos.
 *
 */
public class ContactInfosSerializer implements XMLSerializer, Serializer {
    public static final ContactInfosSerializer serializer = new ContactInfosSerializer();

    public static ContactInfosSerializer getInstance() {
        return serializer;
    }

    /**
     * Default constructor.
     */
    public ContactInfosSerializer() {
    }

    public void serialize(TokenWriter dataWriter, Object data, SerializationContext ctx, SerializationChain chain) throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            // Stays null when the endpoint context holds no entry, so the client context or the
            // default decides.
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // A client context's entry, when it holds one, overrides the endpoint one.
        // Only a null result falls back to the default extension mapping.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null) 
            mapping = ExtensionMapping.serializationMapping;
        SerializationMappingValue value = null;
        // The lookup key is the runtime class name of data plus the contactInfos QName in the
        // extension namespace. With no hit, the else branch writes the object here under that
        // default element.
        if ((value = (SerializationMappingValue) mapping.get(new SerializationMappingKey(data.getClass().getName(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos")))) != null) {
            Serializer ser = value.getSerializer();
            String nsURI = value.getElement().getNamespaceURI();
            String localName = value.getElement().getLocalPart();
            // The mapped serializer writes the object under the element named in the mapping value
            // and gets the same table for its nested lookups.
            ser.serialize(dataWriter, data, nsURI, localName, mapping);
        } else 
            serialize(dataWriter, data, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfos", mapping);           
    }

    public void serialize(TokenWriter dataWriter, Object data, String nsURI, String localName, Map mapping) throws MessageCreatingException {
        // Data that is not a ContactInfos fails at this cast with ClassCastException before
        // anything is written.
        ContactInfos uddiObject = (ContactInfos) data;
        try {
            dataWriter.enter(nsURI, localName);
            serializeAttribute(dataWriter, uddiObject, nsURI, localName, mapping);
            serializeBody(dataWriter, uddiObject, nsURI, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException ioe) {
            // Writer IOExceptions reach callers only as MessageCreatingException.
            throw new MessageCreatingException(ioe);
        }
    }
    
    /**
     * The container has no attributes of its own, so this step writes nothing. It keeps the same
     * enter, attribute, body, leave sequence as the other serializers here.
     */
    public void serializeAttribute(TokenWriter dataWriter, ContactInfos uddiObject, String nsURI, String localName, Map mapping) throws MessageCreatingException {
    }

    public void serializeBody(TokenWriter dataWriter, ContactInfos uddiObject, String nsURI, String localName, Map mapping) throws MessageCreatingException, java.io.IOException {
        ContactInfoArrayList contactInfoArrayList = uddiObject.getContactInfoArrayList();
        // A null or empty list yields an empty contactInfos element.
        if (!Helper.isNull(contactInfoArrayList) && contactInfoArrayList.size() > 0) {
            Serializer ser = null;
            String curNsURI = null;
            String localPart = null;
            SerializationMappingValue value = null;
            for (ContactInfoArrayListIterator i = contactInfoArrayList.contactInfoArrayListIterator(); i.hasNext();) {
                ContactInfo object = i.next();
                // Each entry is looked up by its own runtime class under the extension contactInfo
                // QName. For example, with two entries where only the first one's class has a
                // mapping, the first goes to the mapped serializer and element, and the second is
                // written as contactInfo. Without a hit, the call goes straight to
                // ContactInfoSerializer's five-argument form, which skips its context lookup, so
                // the mapping chosen here also governs the entry's person names.
                if ((value = (SerializationMappingValue) mapping.get(new SerializationMappingKey(object.getClass().getName(), new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo")))) != null) {
                    ser = value.getSerializer();
                    curNsURI = value.getElement().getNamespaceURI();
                    localPart = value.getElement().getLocalPart();
                    ser.serialize(dataWriter, object, curNsURI, localPart, mapping);
                } else 
                    ContactInfoSerializer.getInstance().serialize(dataWriter, object, "http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo", mapping);
            }
        }
    }

    public void grabReferences(Object object, SerializationContext ctx, SerializationChain chain) throws MessageCreatingException {
    }

    public void init(Configurable config) {
    }

    /**
     * Returns the same mechanism string as the other two serializers in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
