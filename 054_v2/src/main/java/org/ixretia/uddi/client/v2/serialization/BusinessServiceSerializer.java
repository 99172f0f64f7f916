/*
 * Writes a BusinessService as a businessService element in the UDDI v2 namespace. The serviceKey
 * and businessKey become unqualified attributes, followed by name and description elements, a
 * bindingTemplates wrapper around any binding templates, and a categoryBag. The chain entry
 * resolves a mapping and passes the value with this object to SerializationSupport.serialize. The
 * mapping-aware serialize then opens the element, writes the attributes before the body and closes
 * it. Children are written in the same order in which BusinessServiceDeserializer reads them.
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
import org.ixretia.uddi.client.v2.struct.BusinessService;

/**
 * Serializer class for BusinessService class: writes the businessService element.
 */
public class BusinessServiceSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance returned by getInstance; it keeps no fields, so every call uses it as is.
     */
    public static final BusinessServiceSerializer serializer = new BusinessServiceSerializer();

    public static BusinessServiceSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "businessService", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of another class fails here with ClassCastException before the element is
        // opened.
        BusinessService uddiObject = (BusinessService) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O failures are rethrown as MessageCreatingException, the exception the
            // framework expects from serializers.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, BusinessService uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // An empty namespace makes the keys unqualified attributes, matching the empty namespace
        // the deserializer uses to take them.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getServiceKey(), "", "serviceKey");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getBusinessKey(), "", "businessKey");
    }

    public void serializeBody(TokenWriter dataWriter, BusinessService uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null list writes nothing. Names must come before descriptions, because the reader's
        // name loop stops at the first element that is not a name.
        if (uddiObject.getNameArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getNameArrayList().iterator(), "urn:uddi-org:api_v2", "name",
                    org.ixretia.uddi.client.v2.serialization.NameSerializer.getInstance(), mapping);
        }
        if (uddiObject.getDescriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api_v2", "description",
                    org.ixretia.uddi.client.v2.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        // An empty or null list writes no wrapper. For example, two templates give one
        // bindingTemplates element holding two bindingTemplate children, each written by
        // BindingTemplateSerializer or by a class the mapping names.
        if (uddiObject.getBindingTemplateArrayList() != null && uddiObject.getBindingTemplateArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v2", "bindingTemplates");
            if (uddiObject.getBindingTemplateArrayList() != null) {
                SerializationSupport.serializeAll(dataWriter, uddiObject.getBindingTemplateArrayList().iterator(), "urn:uddi-org:api_v2", "bindingTemplate",
                        org.ixretia.uddi.client.v2.serialization.BindingTemplateSerializer.getInstance(), mapping);
            }
            dataWriter.leave();
        }
        // There is no null check here; what a null categoryBag produces is decided inside
        // SerializationSupport.serialize.
        SerializationSupport.serialize(dataWriter, uddiObject.getCategoryBag(), "urn:uddi-org:api_v2", "categoryBag",
                org.ixretia.uddi.client.v2.serialization.CategoryBagSerializer.getInstance(), mapping);
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Returns the same mechanism string as the other classes shown here.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
