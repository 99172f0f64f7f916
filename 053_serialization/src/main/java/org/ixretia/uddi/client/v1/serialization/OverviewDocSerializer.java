/*
 * Writes an OverviewDoc as an overviewDoc element with no attributes. It writes each description
 * through DescriptionSerializer, then an overviewURL text element when one is set. This order
 * matches the order OverviewDocDeserializer reads them in. The chain entry resolves a mapping and
 * passes this serializer to SerializationSupport. The five-argument serialize places the attribute
 * and body steps between enter and leave.
 */
package org.ixretia.uddi.client.v1.serialization;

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
import org.ixretia.uddi.client.v1.struct.ExtensionMapping;
import org.ixretia.uddi.client.v1.struct.OverviewDoc;

/**
 * Serializer class for OverviewDoc class: writes the overviewDoc element.
 */
public class OverviewDocSerializer implements XMLSerializer, Serializer {

    /**
     * Holds no state, so one instance is shared by all callers.
     */
    public static final OverviewDocSerializer serializer = new OverviewDocSerializer();

    public static OverviewDocSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api", "overviewDoc", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not an OverviewDoc fails with ClassCastException before the element is
        // opened.
        OverviewDoc uddiObject = (OverviewDoc) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // A writer IOException is rethrown as MessageCreatingException, possibly after part of
            // the element has been written.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * overviewDoc has no attributes, so nothing is written here.
     */
    public void serializeAttribute(TokenWriter dataWriter, OverviewDoc uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, OverviewDoc uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null list writes no description elements. Otherwise the list is passed as an iterator,
        // together with the mapping.
        if (uddiObject.getDescriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api", "description",
                    org.ixretia.uddi.client.v1.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        // Written after the descriptions because OverviewDocDeserializer accepts overviewURL only
        // after them. A null URL writes nothing.
        if (uddiObject.getOverviewURL() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getOverviewURL(), "urn:uddi-org:api", "overviewURL");
        }
    }

    /**
     * Registers nothing with the context.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Returns the identifier string shared with the other serializers and deserializers in the
     * package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
