/*
 * Writes a Get_tModelDetail as a get_tModelDetail element in the UDDI v2 namespace through one
 * shared instance. The chain entry serialize chooses a mapping and gives the value, the fixed
 * element name and this serializer to SerializationSupport.serialize. The five-argument serialize
 * opens the element, writes the generic attribute, writes one tModelKey child per key and closes
 * the element, producing the layout Get_tModelDetailDeserializer expects.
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
import org.ixretia.uddi.client.v2.struct.Get_tModelDetail;

/**
 * Serializer class for Get_tModelDetail class: writes the get_tModelDetail element.
 */
public class Get_tModelDetailSerializer implements XMLSerializer, Serializer {

    /**
     * Shared by all callers; the class has no fields, so a single instance serves every message.
     */
    public static final Get_tModelDetailSerializer serializer = new Get_tModelDetailSerializer();

    public static Get_tModelDetailSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // This serializer is passed so that SerializationSupport can call back the five-argument
        // serialize when the mapping supplies no other serializer for the value's class.
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "get_tModelDetail", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Throws ClassCastException if data is not a Get_tModelDetail.
        Get_tModelDetail uddiObject = (Get_tModelDetail) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element from enter; an IOException from the writer skips this and is
            // rethrown as MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Get_tModelDetail uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // The empty namespace makes generic unqualified; its value is passed to StringSerializer
        // without a null check here.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getGeneric(), "", "generic");
    }

    public void serializeBody(TokenWriter dataWriter, Get_tModelDetail uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // With a null list no tModelKey child is written, and Get_tModelDetailDeserializer rejects
        // that element as missing tModelKey. Otherwise each key becomes one tModelKey element in
        // iterator order; for example, keys x and y give x and then y.
        if (uddiObject.getTModelKeyArrayList() != null) {
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getTModelKeyArrayList().iterator(), "urn:uddi-org:api_v2", "tModelKey");
        }
    }

    /**
     * Left empty: nothing is registered with the context for this type.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * The same mechanism string is returned by every serializer and deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
