/*
 * Writes a BindingTemplate as a bindingTemplate element. The framework entry resolves the
 * serialization mapping and passes it, with this serializer, to SerializationSupport.serialize.
 * The five-argument serialize opens the element and writes serviceKey and bindingKey. It then
 * writes the children in the order BindingTemplateDeserializer reads them: description entries,
 * accessPoint, hostingRedirector, and a tModelInstanceDetails wrapper around the
 * tModelInstanceInfo entries. Each child goes through its own serializer's shared instance with
 * the same mapping.
 */
package org.ixretia.uddi.client.v2.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.BindingTemplate;

/**
 * Serializer class for BindingTemplate class: writes the bindingTemplate element.
 */
public class BindingTemplateSerializer implements XMLSerializer, Serializer {

    /**
     * The class keeps no per-call state, so this one object serves every caller, including
     * BindingDetailSerializer.
     */
    public static final BindingTemplateSerializer serializer = new BindingTemplateSerializer();

    public static BindingTemplateSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "bindingTemplate", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Throws ClassCastException if the value passed in is not a BindingTemplate.
        BindingTemplate uddiObject = (BindingTemplate) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes bindingTemplate only after every child, so the children nest inside it.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, BindingTemplate uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Both keys are written as unqualified attributes, in the order the deserializer takes
        // them.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getServiceKey(), "", "serviceKey");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getBindingKey(), "", "bindingKey");
    }

    public void serializeBody(TokenWriter dataWriter, BindingTemplate uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null description list writes nothing; each entry becomes one description element.
        if (uddiObject.getDescriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api_v2", "description",
                    org.ixretia.uddi.client.v2.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        // accessPoint and hostingRedirector are handed on with no null check here, whatever the
        // getters return.
        SerializationSupport.serialize(dataWriter, uddiObject.getAccessPoint(), "urn:uddi-org:api_v2", "accessPoint",
                org.ixretia.uddi.client.v2.serialization.AccessPointSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getHostingRedirector(), "urn:uddi-org:api_v2", "hostingRedirector",
                org.ixretia.uddi.client.v2.serialization.HostingRedirectorSerializer.getInstance(), mapping);
        // The wrapper is written only for a non-empty list, so an empty list writes no
        // tModelInstanceDetails and reads back as an unset list.
        if (uddiObject.getTModelInstanceInfoArrayList() != null && uddiObject.getTModelInstanceInfoArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v2", "tModelInstanceDetails");
            if (uddiObject.getTModelInstanceInfoArrayList() != null) {
                SerializationSupport.serializeAll(dataWriter, uddiObject.getTModelInstanceInfoArrayList().iterator(), "urn:uddi-org:api_v2", "tModelInstanceInfo",
                        org.ixretia.uddi.client.v2.serialization.TModelInstanceInfoSerializer.getInstance(), mapping);
            }
            // Closes tModelInstanceDetails before serialize closes bindingTemplate; enter and
            // leave have to pair up.
            dataWriter.leave();
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // Same fixed mechanism string that the other serializers and deserializers alongside it
        // return.
        return "ixretia:xmlser/1.0";
    }
}
