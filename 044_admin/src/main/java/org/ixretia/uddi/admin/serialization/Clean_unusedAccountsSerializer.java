/*
 * Writes a Clean_unusedAccounts as a clean_unusedAccounts element in the administrationUtils 6.0
 * namespace, the counterpart of Clean_unusedAccountsDeserializer. The chain entry resolves the
 * serializer mapping and passes the element name and this instance to
 * SerializationSupport.serialize. The five-argument serialize opens the element, writes the
 * attribute part and then the body, and closes it. The only content is an optional authInfo child
 * in the UDDI v3 namespace.
 */
package org.ixretia.uddi.admin.serialization;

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
import org.ixretia.uddi.admin.struct.ExtensionMapping;
import org.ixretia.uddi.admin.struct.Clean_unusedAccounts;

/**
 * Serializer class for Clean_unusedAccounts class: writes the clean_unusedAccounts element.
 */
public class Clean_unusedAccountsSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class has no fields, so one object can serve every call.
     */
    public static final Clean_unusedAccountsSerializer serializer = new Clean_unusedAccountsSerializer();

    public static Clean_unusedAccountsSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The namespace and local name given here fix the name of the element written for a
        // top-level value.
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/administrationUtils/6.0", "clean_unusedAccounts", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // The cast throws ClassCastException when data is not a Clean_unusedAccounts.
        Clean_unusedAccounts uddiObject = (Clean_unusedAccounts) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Not reached when a write throws, so an IOException leaves the element open in the
            // writer and surfaces as a MessageCreatingException.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so this class adds no attributes to the element.
     */
    public void serializeAttribute(TokenWriter dataWriter, Clean_unusedAccounts uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Clean_unusedAccounts uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo leaves the child out rather than writing an empty element; the
        // deserializer then never calls setAuthInfo, so the value stays unset after reading.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:api_v3", "authInfo");
        }
    }

    /**
     * No references are gathered for this structure.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as Clean_unusedAccountsDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
