/*
 * Writes a RelatedBusinessInfo as a relatedBusinessInfo element in the urn:uddi-org:api_v3
 * namespace. The chain entry point picks the mapping and hands off to
 * SerializationSupport.serialize. The five-argument serialize opens the element, writes the
 * attributes (there are none) and the body, then closes it. The body writes, in order,
 * businessKey, then the names, descriptions and sharedRelationships items with no wrapper
 * elements. This is the order RelatedBusinessInfoDeserializer reads them in.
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
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.RelatedBusinessInfo;

/**
 * Serializer class for RelatedBusinessInfo class: writes the relatedBusinessInfo element.
 */
public class RelatedBusinessInfoSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance. The class has no instance fields.
     */
    public static final RelatedBusinessInfoSerializer serializer = new RelatedBusinessInfoSerializer();

    public static RelatedBusinessInfoSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "relatedBusinessInfo", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any other class fails with ClassCastException. An IOException from the writer becomes
        // MessageCreatingException.
        RelatedBusinessInfo uddiObject = (RelatedBusinessInfo) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing. RelatedBusinessInfoDeserializer in turn takes no attributes and passes all
     * of them to checkAttributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, RelatedBusinessInfo uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, RelatedBusinessInfo uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null key is skipped here. RelatedBusinessInfoDeserializer throws missingElement when
        // businessKey is absent, so a value reads back only when its key is set.
        if (uddiObject.getBusinessKey() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getBusinessKey(), "urn:uddi-org:api_v3", "businessKey");
        }
        // The order of these three blocks matters. The deserializer's loops stop at the first
        // element that does not match, so writing descriptions before names would fail with
        // unexpectedElement on reading.
        if (uddiObject.getNameArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getNameArrayList().iterator(), "urn:uddi-org:api_v3", "name",
                    org.ixretia.uddi.client.v3.serialization.NameSerializer.getInstance(), mapping);
        }
        if (uddiObject.getDescriptionArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getDescriptionArrayList().iterator(), "urn:uddi-org:api_v3", "description",
                    org.ixretia.uddi.client.v3.serialization.DescriptionSerializer.getInstance(), mapping);
        }
        // Null lists are skipped. Each item is written through SharedRelationshipsSerializer
        // unless the mapping names another serializer.
        if (uddiObject.getSharedRelationshipsArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getSharedRelationshipsArrayList().iterator(), "urn:uddi-org:api_v3", "sharedRelationships",
                    org.ixretia.uddi.client.v3.serialization.SharedRelationshipsSerializer.getInstance(), mapping);
        }
    }

    /**
     * Collects no references and does not call next.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as the matching deserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
