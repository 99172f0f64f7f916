/*
 * Writes a Find_category as a find_category element, the mirror of Find_categoryDeserializer. The
 * chain entry picks the mapping table and passes the value with this serializer to
 * SerializationSupport.serialize. The five-argument serialize opens the element under the name it
 * is given, writes maxRows and listHead as unqualified attributes, and writes authInfo, each
 * findQualifier and the keyedReference in the order the deserializer reads them.
 * serializeAttribute and serializeBody are public and expect the writer to be positioned inside an
 * already opened element.
 */
package org.ixretia.uddi.client.category.v3.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.category.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.category.v3.struct.Find_category;

/**
 * Serializer class for Find_category class: writes the find_category element.
 */
public class Find_categorySerializer implements XMLSerializer, Serializer {

    /**
     * Holds no state, so one instance is shared by every call.
     */
    public static final Find_categorySerializer serializer = new Find_categorySerializer();

    public static Find_categorySerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The table of the current call wins, and ExtensionMapping is used only when none is set.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://vendor.example/uddi/category/v3/5.0", "find_category", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Data of any other class fails here with a ClassCastException.
        Find_category uddiObject = (Find_category) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the element opened by enter; an I/O failure anywhere between them surfaces as
            // MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Find_category uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // The empty namespace matches the deserializer's unqualified attribute lookup, so values
        // round-trip.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getMaxRows(), "", "maxRows");
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getListHead(), "", "listHead");
    }

    public void serializeBody(TokenWriter dataWriter, Find_category uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo writes nothing, which the deserializer accepts because authInfo is
        // optional.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://vendor.example/uddi/category/v3/5.0", "authInfo");
        }
        // A null list writes no findQualifier, and an empty list yields none either, since its
        // iterator is empty.
        if (uddiObject.getFindQualifierArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getFindQualifierArrayList().iterator(), "http://vendor.example/uddi/category/v3/5.0", "findQualifier",
                    org.ixretia.uddi.client.category.v3.serialization.FindQualifierSerializer.getInstance(), mapping);
        }
        // Unlike the two fields above, keyedReference is passed on without a null check here, and
        // the mapping may replace its serializer or element name.
        SerializationSupport.serialize(dataWriter, uddiObject.getKeyedReference(), "urn:uddi-org:api_v3", "keyedReference",
                org.ixretia.uddi.client.v3.serialization.KeyedReferenceSerializer.getInstance(), mapping);
    }

    /**
     * Nothing is collected before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Matches the mechanism string of Find_categoryDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
