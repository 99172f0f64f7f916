/*
 * Writes a BusinessInfoExt as an XML element named businessInfoExt in the ext/5.0 namespace. The
 * chain-facing serialize method chooses a mapping map from the current contexts and sends the
 * object to a registered serializer, or writes it with the default element name. The five-argument
 * serialize opens the element and lets BusinessInfoSerializer write the base attributes and body.
 * It then adds a contactInfos wrapper holding one contactInfo element per entry and closes the
 * element. Each contact is routed through the same map, falling back to ContactInfoSerializer.
 */
package org.ixretia.uddi.client.v3.ext.serialization;

import java.io.IOException;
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
import org.ixretia.uddi.client.v3.ext.struct.BusinessInfoExt;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfo;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfoArrayList;
import org.ixretia.uddi.client.v3.ext.struct.ContactInfoArrayListIterator;
import org.ixretia.uddi.client.v3.ext.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.ext.util.Helper;
import org.ixretia.uddi.client.v3.serialization.BusinessInfoSerializer;
import org.ixretia.wasp.webservice.Current;
import org.ixretia.wasp.webservice.ServiceClientContext;
import org.ixretia.wasp.webservice.ServiceEndpointContext;

/**
 * Serializer class for BusinessInfoExt class
 */
public class BusinessInfoExtSerializer implements XMLSerializer,
        Serializer {

    /**
     * Shared instance; the class holds no instance fields, so one object serves all calls.
     */
    public static final BusinessInfoExtSerializer serializer = new BusinessInfoExtSerializer();

    /**
     * Returns the shared instance rather than a new one.
     */
    public static BusinessInfoExtSerializer getInstance() {
        return serializer;
    }

    /**
     * Chooses the mapping to use. A client context's entry, when it holds one, overrides the
     * endpoint's. If the final value is null, the static extension mapping applies.
     */
    public void serialize(TokenWriter dataWriter, Object data,
            SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
        Map mapC = null;
        ServiceEndpointContext sedc = Current.getServiceEndpointContext();
        if (sedc != null)
            mapC = (Map) sedc.getContextData().get("serializationMapping");
        ServiceClientContext sec = Current.getServiceClientContext();
        if (sec != null && sec.getContextData().get("serializationMapping") != null)
            mapC = (Map) sec.getContextData().get("serializationMapping");
        if (mapC == null)
            mapC = ExtensionMapping.serializationMapping;
        SerializationMappingValue mappingValue = null;
        // The lookup key is the runtime class name plus the businessInfoExt QName. A match lets a
        // registration pick another serializer and element name; otherwise the default element is
        // written below.
        if ((mappingValue = (SerializationMappingValue) mapC
                .get(new SerializationMappingKey(data.getClass().getName(),
                        new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "businessInfoExt")))) != null) {
            Serializer serializer = mappingValue.getSerializer();
            String ns = mappingValue.getElement().getNamespaceURI();
            String name = mappingValue.getElement().getLocalPart();
            // The registered value also decides the namespace and local name actually written.
            serializer.serialize(dataWriter, data, ns, name, mapC);
        } else
            serialize(
                    dataWriter,
                    data,
                    "http://ixretia.com/uddi/api/v3/ext/5.0",
                    "businessInfoExt",
                    mapC);
    }

    /**
     * Base attributes and then extension attributes come before any child element, so the base
     * body's children precede contactInfos.
     */
    public void serialize(TokenWriter dataWriter, Object data,
            String namespace, String localName, Map mapC)
            throws MessageCreatingException {
        BusinessInfoExt uddiObject = (BusinessInfoExt) data;
        try {
            dataWriter.enter(namespace, localName);
            BusinessInfoSerializer.getInstance().serializeAttribute(dataWriter,
                    uddiObject, namespace, localName, mapC);
            serializeAttribute(dataWriter, uddiObject, namespace, localName,
                    mapC);
            BusinessInfoSerializer.getInstance().serializeBody(dataWriter,
                    uddiObject, namespace, localName, mapC);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapC);
            dataWriter.leave();
        } catch (IOException ioe) {
            // Writer I/O failures surface as MessageCreatingException.
            throw new MessageCreatingException(ioe);
        }
    }

    /**
     * Writes nothing; BusinessInfoExt adds no attributes of its own here.
     */
    public void serializeAttribute(TokenWriter dataWriter,
            BusinessInfoExt uddiObject, String namespace, String localName,
            Map mapC) throws MessageCreatingException {
    }

    /**
     * Unlike the entity serializer, contacts are grouped under one contactInfos wrapper element.
     */
    public void serializeBody(TokenWriter dataWriter,
            BusinessInfoExt uddiObject, String namespace, String localName,
            Map mapC) throws MessageCreatingException, IOException {
        // serialize contactInfos
        ContactInfoArrayList contactInfoArrayList = uddiObject
                .getContactInfoArrayList();
        // A list that Helper.isNull flags, or an empty one, writes no wrapper at all, so an empty
        // contactInfos element is never produced.
        if (!Helper.isNull(contactInfoArrayList)
                && contactInfoArrayList.size() > 0) {
            dataWriter
                    .enter(
                            "http://ixretia.com/uddi/api/v3/ext/5.0",
                            "contactInfos");
            Serializer serializer = null;
            String ns = null;
            String name = null;
            SerializationMappingValue mappingValue = null;
            for (ContactInfoArrayListIterator cil = contactInfoArrayList
                    .contactInfoArrayListIterator(); cil.hasNext();) {
                ContactInfo item = cil.next();
                // Each contact is resolved by its own runtime class. For example, a subclass
                // registered with a different element name is written under that name inside the
                // wrapper.
                if ((mappingValue = (SerializationMappingValue) mapC
                        .get(new SerializationMappingKey(item.getClass()
                                .getName(),
                                new QName("http://ixretia.com/uddi/api/v3/ext/5.0", "contactInfo")))) != null) {
                    serializer = mappingValue.getSerializer();
                    ns = mappingValue.getElement().getNamespaceURI();
                    name = mappingValue.getElement().getLocalPart();
                    serializer.serialize(dataWriter, item, ns, name, mapC);
                } else {
                    // Without a registration, the default ContactInfoSerializer writes the item as
                    // contactInfo in the ext/5.0 namespace.
                    ContactInfoSerializer
                            .getInstance()
                            .serialize(
                                    dataWriter,
                                    item,
                                    "http://ixretia.com/uddi/api/v3/ext/5.0",
                                    "contactInfo",
                                    mapC);
                }
            }
            // Closes contactInfos; the businessInfoExt element itself is closed by the caller's
            // leave.
            dataWriter.leave();
        }
    }

    /**
     * Collects no references; all content is written inline.
     */
    public void grabReferences(Object data, SerializationContext context,
            SerializationChain next) throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Identifier string reported to the serialization framework for this serializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
