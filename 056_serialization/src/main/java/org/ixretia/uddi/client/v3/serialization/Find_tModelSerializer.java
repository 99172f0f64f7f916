/*
 * Writes a Find_tModel object as a find_tModel element in the urn:uddi-org:api_v3 namespace. The
 * chain entry point resolves a serializer mapping and passes the work to SerializationSupport,
 * with this object as the default serializer. The five-argument serialize opens the element,
 * writes the maxRows and listHead attributes, then writes authInfo, findQualifiers, name,
 * identifierBag and categoryBag in that order, and closes the element. This is the same order that
 * Find_tModelDeserializer reads. Nested structures go to their own serializers with the same
 * mapping.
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
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v3.struct.ExtensionMapping;
import org.ixretia.uddi.client.v3.struct.Find_tModel;

/**
 * Serializer class for Find_tModel class: writes the find_tModel element.
 */
public class Find_tModelSerializer implements XMLSerializer, Serializer {

    /**
     * The class has no instance fields, so this one object is reused for every call.
     */
    public static final Find_tModelSerializer serializer = new Find_tModelSerializer();

    public static Find_tModelSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The mapping resolved here is the one that every nested serialize call below receives.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v3", "find_tModel", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException, before anything is
        // written.
        Find_tModel uddiObject = (Find_tModel) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes belong to the start tag, so they are written before any child element.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // Writer IOExceptions are wrapped, so callers deal only with MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Find_tModel uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // Attributes are written unqualified, using the empty namespace.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getMaxRows(), "", "maxRows");
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getListHead(), "", "listHead");
    }

    public void serializeBody(TokenWriter dataWriter, Find_tModel uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo omits the element entirely.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:api_v3", "authInfo");
        }
        // The wrapper is written only for a non-empty list, so null and an empty list both produce
        // nothing.
        if (uddiObject.getFindQualifierArrayList() != null && uddiObject.getFindQualifierArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v3", "findQualifiers");
            if (uddiObject.getFindQualifierArrayList() != null) {
                SerializationSupport.serializeStrings(dataWriter, uddiObject.getFindQualifierArrayList().iterator(), "urn:uddi-org:api_v3", "findQualifier");
            }
            dataWriter.leave();
        }
        // A single name element, not a list as in find_service; the mapping may replace
        // NameSerializer for the value's class.
        SerializationSupport.serialize(dataWriter, uddiObject.getName(), "urn:uddi-org:api_v3", "name",
                org.ixretia.uddi.client.v3.serialization.NameSerializer.getInstance(), mapping);
        // Passed on without a null check, like categoryBag below.
        SerializationSupport.serialize(dataWriter, uddiObject.getIdentifierBag(), "urn:uddi-org:api_v3", "identifierBag",
                org.ixretia.uddi.client.v3.serialization.IdentifierBagSerializer.getInstance(), mapping);
        SerializationSupport.serialize(dataWriter, uddiObject.getCategoryBag(), "urn:uddi-org:api_v3", "categoryBag",
                org.ixretia.uddi.client.v3.serialization.CategoryBagSerializer.getInstance(), mapping);
    }

    /**
     * Empty: no references are gathered for this structure.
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
