/*
 * Writes a KeyedReference as a keyedReference element in the v2 UDDI namespace whose data sits
 * entirely in three attributes: tModelKey, keyName and keyValue. The chain entry point picks a
 * mapping and passes this instance to SerializationSupport as the default serializer. The
 * five-argument serialize opens the element, writes the attributes, calls the empty body method
 * and closes the element. KeyedReferenceDeserializer reads the same three unqualified attribute
 * names back.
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
import org.ixretia.uddi.client.v2.struct.KeyedReference;

/**
 * Serializer class for KeyedReference class: writes the keyedReference element.
 */
public class KeyedReferenceSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance. IdentifierBagSerializer passes it as the default for keyedReference
     * children.
     */
    public static final KeyedReferenceSerializer serializer = new KeyedReferenceSerializer();

    public static KeyedReferenceSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // A mapping entry for KeyedReference can replace this serializer; otherwise this instance
        // does the writing.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "keyedReference", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any other type fails this cast with ClassCastException.
        KeyedReference uddiObject = (KeyedReference) data;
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

    public void serializeAttribute(TokenWriter dataWriter, KeyedReference uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // The empty namespace string makes the attributes unqualified, matching the names
        // KeyedReferenceDeserializer takes with namespace "".
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getTModelKey(), "", "tModelKey");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getKeyName(), "", "keyName");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getKeyValue(), "", "keyValue");
    }

    /**
     * Writes nothing; the element has no content, so a KeyedReference produces an empty element.
     */
    public void serializeBody(TokenWriter dataWriter, KeyedReference uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {

    }

    /**
     * No references to collect; nothing is done.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as KeyedReferenceDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
