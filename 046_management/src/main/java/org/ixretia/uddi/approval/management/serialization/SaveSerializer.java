/*
 * Writes a Save as a save element in this namespace. The chain entry picks a mapping and passes
 * this instance to SerializationSupport. The five-argument serialize opens the element, writes the
 * attributes and then the body, and closes it again. The body writes approver, requestors and
 * authInfo in the order the deserializer expects them, so output from here can be read back by
 * SaveDeserializer.
 */
package org.ixretia.uddi.approval.management.serialization;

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
import org.ixretia.uddi.approval.management.struct.ExtensionMapping;
import org.ixretia.uddi.approval.management.struct.Save;

/**
 * Serializer class for Save class: writes the save element.
 */
public class SaveSerializer implements XMLSerializer, Serializer {

    /**
     * A single shared instance with no per-call state.
     */
    public static final SaveSerializer serializer = new SaveSerializer();

    public static SaveSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // The mapping of the call takes precedence over ExtensionMapping and may name another
        // serializer for the value's class.
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval_management/5.0", "save", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        Save uddiObject = (Save) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Closes the save element opened by enter. An IOException thrown earlier skips this
            // step.
            dataWriter.leave();
        } catch (IOException e) {
            // Write failures leave as MessageCreatingException, the only checked exception this
            // method declares.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so the save element is produced without attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Save uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Save uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The approver comes first because the deserializer accepts it only before any requestor.
        SerializationSupport.serialize(dataWriter, uddiObject.getApprover(), "http://ixretia.com/uddi/approval_management/5.0", "approver",
                org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), mapping);
        // Each requestor is written as its own requestor element. A null list writes none, which
        // the deserializer reads back as no requestors.
        if (uddiObject.getRequestorArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getRequestorArrayList().iterator(), "http://ixretia.com/uddi/approval_management/5.0", "requestor",
                    org.ixretia.uddi.approval.management.serialization.PrincipalSerializer.getInstance(), mapping);
        }
        // authInfo is written last and only when set, matching the optional final read in the
        // deserializer.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/approval_management/5.0", "authInfo");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * This must equal the deserializer's mechanism type.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
