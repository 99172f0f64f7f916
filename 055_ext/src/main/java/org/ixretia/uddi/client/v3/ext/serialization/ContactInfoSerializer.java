/*
 * Writes a ContactInfo object as one XML element through a TokenWriter. The framework entry point
 * takes a mapping table from the endpoint context, then from the client context, and finally falls
 * back to the extension default. An entry in that table for the object's class can hand the whole
 * object to another serializer and element name; with no entry, this class writes contactInfo in
 * the extension namespace. The element is opened, given an optional useType attribute and filled
 * with one child per person name, then closed. Each person name is looked up again in the same
 * mapping.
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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfo;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.PersonNameSerializer;
import org.ixretia.uddi.client.v3.struct.PersonName;
import org.ixretia.uddi.client.v3.struct.PersonNameArrayList;
import org.ixretia.uddi.client.v3.struct.PersonNameArrayListIterator;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

public class ContactInfoSerializer implements XMLSerializer, Serializer {
    /**
     * The class has no fields, so this one instance can be shared by every caller of getInstance
     * without carrying state between calls.
     */
    public static final ContactInfoSerializer serializer = new ContactInfoSerializer();

    public static ContactInfoSerializer getInstance() {
        return serializer;
    }

    public ContactInfoSerializer() {
    }

    public void serialize(TokenWriter dataWriter, Object data,
        SerializationContext ctx, SerializationChain chain)
        throws MessageCreatingException {
        Map mapping = null;
        ServiceEndpointContext serviceEndpointContext = Current.getServiceEndpointContext();
        if (serviceEndpointContext != null) {
            // The endpoint context may hold no entry, which leaves mapping null until the client
            // check or the default below fills it.
            mapping = (Map) serviceEndpointContext.getContextData().get("serializationMapping");
        }
        // When a client context holds an entry, it replaces the endpoint one; otherwise the
        // endpoint's stays. Only a null result falls back to the default extension mapping.
        ServiceClientContext serviceClientContext = Current.getServiceClientContext();
        if (serviceClientContext != null && serviceClientContext.getContextData().get("serializationMapping") != null) {
            mapping = (Map) serviceClientContext.getContextData().get("serializationMapping");
        }
        if (mapping == null)
            mapping = ExtensionMapping.serializationMapping;
        SerializationMappingValue value = null;
        // The key pairs the runtime class name of data, not a declared type, with the default
        // contactInfo QName. With no matching entry, the else branch has this class write the
        // object itself under that default element, still using the mapping chosen above.
        if ((value = (SerializationMappingValue) mapping
            .get(new SerializationMappingKey(data.getClass().getName(),
                new QName("http://ixretia.com/uddi/api/v3/ext/5.0",
                    "contactInfo")))) != null) {
            // A hit hands the whole object to the mapped serializer under the mapped element. For
            // example, an entry whose element is {x}y makes the root element y in namespace x
            // instead of contactInfo. The chosen mapping is passed along, so nested lookups use
            // the same table.
            Serializer ser = value.getSerializer();
            String nsURI = value.getElement().getNamespaceURI();
            String localName = value.getElement().getLocalPart();
            ser.serialize(dataWriter, data, nsURI, localName, mapping);
        } else
            serialize(dataWriter, data,
                "http://ixretia.com/uddi/api/v3/ext/5.0",
                "contactInfo", mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String nsURI,
        String localName, Map mapping) throws MessageCreatingException {
        // The cast assumes data is a ContactInfo; anything else throws ClassCastException before
        // any output is written.
        ContactInfo uddiObject = (ContactInfo) data;
        try {
            dataWriter.enter(nsURI, localName);
            // The attribute step runs straight after enter and before the body writes any person
            // names, and leave closes the element only after both.
            serializeAttribute(dataWriter, uddiObject, nsURI, localName,
                mapping);
            serializeBody(dataWriter, uddiObject, nsURI, localName, mapping);
            dataWriter.leave();
        } catch (java.io.IOException ioe) {
            // Writer IOExceptions, including those declared by serializeBody, reach callers only
            // as MessageCreatingException.
            throw new MessageCreatingException(ioe);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter,
        ContactInfo uddiObject, String nsURI, String localName, Map mapping)
        throws MessageCreatingException {
        String useType = uddiObject.getUseType();
        // When Helper.isNull reports the use type as null, the element gets no useType attribute.
        if (!Helper.isNull(useType)) {
            StringSerializer.serializeAttribute(dataWriter, useType, "",
                "useType");
        }
    }

    public void serializeBody(TokenWriter dataWriter,
        ContactInfo uddiObject, String nsURI, String localName, Map mapping)
        throws MessageCreatingException, java.io.IOException {
        PersonNameArrayList personNameArrayList = uddiObject.getPersonNameArrayList();
        // A null or empty list writes no child elements, so the element carries at most its
        // useType attribute.
        if (!Helper.isNull(personNameArrayList) && personNameArrayList.size() > 0) {
            Serializer ser = null;
            String curNsURI = null;
            String localPart = null;
            SerializationMappingValue value = null;
            for (PersonNameArrayListIterator i = personNameArrayList.personNameArrayListIterator(); i
                .hasNext();) {
                PersonName object = i.next();
                // Each person name is looked up on its own, by its runtime class name and the UDDI
                // v3 personName QName, so items in one list can go to different serializers. With
                // no entry, PersonNameSerializer's five-argument form writes the item as
                // personName and receives the same mapping.
                if ((value = (SerializationMappingValue) mapping
                    .get(new SerializationMappingKey(object.getClass().getName(),
                        new QName("urn:uddi-org:api_v3",
                            "personName")))) != null) {
                    ser = value.getSerializer();
                    curNsURI = value.getElement().getNamespaceURI();
                    localPart = value.getElement().getLocalPart();
                    ser.serialize(dataWriter, object, curNsURI, localPart,
                        mapping);
                } else
                    PersonNameSerializer.getInstance()
                        .serialize(dataWriter, object, "urn:uddi-org:api_v3",
                            "personName", mapping);
            }
        }
    }

    public void grabReferences(Object object, SerializationContext ctx,
        SerializationChain chain) throws MessageCreatingException {
    }

    public void init(Configurable config) {
    }

    /**
     * Returns the same mechanism string as ContactInfosSerializer and
     * OperationalInfoExtSerializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
