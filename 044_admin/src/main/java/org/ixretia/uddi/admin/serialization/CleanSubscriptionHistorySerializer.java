/*
 * Writes a CleanSubscriptionHistory as the cleanSubscriptionHistory element of the administration
 * namespace. The chain entry looks up the serialization mapping and hands the value, element name,
 * this serializer and the mapping to SerializationSupport. The direct serialize opens the element,
 * writes the olderThan attribute, then the optional authInfo child in the UDDI v3 namespace, and
 * closes the element. The attribute and body steps are separate public methods.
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
import org.ixretia.uddi.client.serialization.DateSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.admin.struct.ExtensionMapping;
import org.ixretia.uddi.admin.struct.CleanSubscriptionHistory;

/**
 * Serializer class for CleanSubscriptionHistory class: writes the cleanSubscriptionHistory element.
 */
public class CleanSubscriptionHistorySerializer implements XMLSerializer, Serializer {

    /**
     * One shared instance; the class has no fields, so calls share no state.
     */
    public static final CleanSubscriptionHistorySerializer serializer = new CleanSubscriptionHistorySerializer();

    public static CleanSubscriptionHistorySerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        // The mapping of the current call, or ExtensionMapping's when there is none, may name
        // another serializer for the value's class.
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/administrationUtils/5.0", "cleanSubscriptionHistory", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class makes this cast throw ClassCastException.
        CleanSubscriptionHistory uddiObject = (CleanSubscriptionHistory) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes belong to the start tag, so they must be written right after enter and
            // before any child element.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Not reached when a write fails; the IOException is wrapped in
            // MessageCreatingException instead.
            dataWriter.leave();
        } catch (IOException e) {
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, CleanSubscriptionHistory uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        DateSerializer.serializeAttribute(dataWriter, uddiObject.getOlderThan(), "", "olderThan");
    }

    public void serializeBody(TokenWriter dataWriter, CleanSubscriptionHistory uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // authInfo is written only when set; a null value leaves the element out.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:api_v3", "authInfo");
        }
    }

    /**
     * The structure holds no references to collect, so nothing is done.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * The same mechanism type as CleanSubscriptionHistoryDeserializer, so the two handle the same
     * format.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
