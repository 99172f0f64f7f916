/*
 * Writes a ServiceList as a serviceList element. truncated becomes an attribute, followed by
 * listDescription and then a serviceInfos wrapper holding one serviceInfo per list entry. This is
 * the order ServiceListDeserializer reads them in. The chain entry resolves the mapping and hands
 * this object to SerializationSupport.serialize. The five-argument serialize opens the element,
 * writes attributes and body, and closes it, passing the mapping on to the nested serializers.
 */
package org.ixretia.uddi.client.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.BooleanSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.ServiceList;

/**
 * Serializer class for ServiceList class: writes the serviceList element.
 */
public class ServiceListSerializer implements XMLSerializer, Serializer {

    /**
     * One shared instance; the class has no fields, so every caller can use the same object.
     */
    public static final ServiceListSerializer serializer = new ServiceListSerializer();

    public static ServiceListSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "serviceList", this, mapping);
    }

    /**
     * data must be a ServiceList, or the cast throws ClassCastException; namespace and localName
     * name the element to open.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        ServiceList uddiObject = (ServiceList) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Must come after enter and before any child, because attributes belong to the start
            // tag that is still open.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, ServiceList uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // The boxed Boolean from getTruncated is passed to BooleanSerializer with an empty
        // namespace, matching the unqualified name the deserializer takes.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.getTruncated(), "", "truncated");
    }

    public void serializeBody(TokenWriter dataWriter, ServiceList uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Written before serviceInfos, the order the deserializer expects.
        // ListDescriptionSerializer is the default when the mapping names none.
        SerializationSupport.serialize(dataWriter, uddiObject.getListDescription(), "urn:uddi-org:api_v3", "listDescription",
                org.ixretia.uddi.client.v3.serialization.ListDescriptionSerializer.getInstance(), mapping);
        // The wrapper is written only for a list with at least one entry. A null or empty list
        // produces no serviceInfos element, and the deserializer reads that back as an unset list.
        if (uddiObject.getServiceInfoArrayList() != null && uddiObject.getServiceInfoArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "serviceInfos");
            if (uddiObject.getServiceInfoArrayList() != null) {
                SerializationSupport.serializeAll(dataWriter, uddiObject.getServiceInfoArrayList().iterator(), "urn:uddi-org:api_v3", "serviceInfo",
                        org.ixretia.uddi.client.v3.serialization.ServiceInfoSerializer.getInstance(), mapping);
            }
            // Closes serviceInfos before serialize closes serviceList, keeping the wrapper nested
            // inside it.
            dataWriter.leave();
        }
    }

    /**
     * Nothing to collect; serialize writes the whole element itself.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
