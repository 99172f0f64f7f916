/*
 * Writes a TModel as a tModel element in the UDDI v3 namespace. The framework entry chooses the
 * mapping and lets SerializationSupport call the five-argument serialize, which opens the element,
 * writes the tModelKey and deleted attributes, then the children name, description, overviewDoc,
 * identifierBag and categoryBag in that order, and closes it. Each child goes through its own
 * serializer's shared instance with the same mapping passed on, so the mapping can also apply to
 * nested elements.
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
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.TModel;

/**
 * Serializer class for TModel class: writes the tModel element.
 */
public class TModelSerializer implements XMLSerializer, Serializer {

    /**
     * The class has no instance fields, so this one shared object serves every call.
     */
    public static final TModelSerializer serializer = new TModelSerializer();

    public static TModelSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The element is named tModel unless the mapping sends the value to another serializer.
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "tModel", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException before anything is
        // written.
        TModel uddiObject = (TModel) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes follow enter directly, before any child, so they land on the tModel start
            // tag.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes tModel; without it later output would nest inside this element.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, TModel uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Both attributes are unqualified, written with an empty namespace.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getTModelKey(), "", "tModelKey");
        // isDeleted's result goes to BooleanSerializer, which decides how a false value is
        // written.
        BooleanSerializer.serializeAttribute(dataWriter, uddiObject.isDeleted(), "", "deleted");
    }

    public void serializeBody(TokenWriter dataWriter, TModel uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Passed without a null check; whether a null name writes anything is decided by
        // SerializationSupport.serialize.
        SerializationSupport.serialize(dataWriter, uddiObject.getName(), "urn:uddi-org:api_v3", "name",
                org.ixretia.uddi.client.v3.serialization.NameSerializer.getInstance(), mapping);
        // A null list writes no description; otherwise each item becomes its own sibling, in list
        // order.
        if (uddiObject.getDescriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api_v3", "description",
                    org.ixretia.uddi.client.v3.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        // Every overviewDoc follows all descriptions, never interleaved with them.
        if (uddiObject.getOverviewDocArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getOverviewDocArrayList().iterator(), "urn:uddi-org:api_v3", "overviewDoc",
                    org.ixretia.uddi.client.v3.serialization.OverviewDocSerializer.getInstance(), mapping);
        }
        // The two bags come last, identifierBag before categoryBag, each passed without a null
        // check.
        SerializationSupport.serialize(dataWriter, uddiObject.getIdentifierBag(), "urn:uddi-org:api_v3", "identifierBag",
                org.ixretia.uddi.client.v3.serialization.IdentifierBagSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getCategoryBag(), "urn:uddi-org:api_v3", "categoryBag",
                org.ixretia.uddi.client.v3.serialization.CategoryBagSerializer.getInstance(), mapping);
    }

    /**
     * Gathers no references for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    /**
     * No configuration is read.
     */
    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
