/*
 * Writes a Save_group as a save_group element containing an optional authInfo and then one group
 * child per list entry, the order Save_groupDeserializer expects. The framework entry resolves the
 * serialization mapping and passes this instance to SerializationSupport. The five-argument
 * serialize opens the element, runs the attribute step and then the body step, and closes it. An
 * IOException from the writer is rethrown as MessageCreatingException.
 */
package org.ixretia.uddi.group.serialization;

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
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.group.struct.Save_group;

/**
 * Serializer class for Save_group class: writes the save_group element.
 */
public class Save_groupSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class has no fields.
     */
    public static final Save_groupSerializer serializer = new Save_groupSerializer();

    public static Save_groupSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/group/5.0", "save_group", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any other type fails with ClassCastException before output starts.
        Save_group uddiObject = (Save_group) data;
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
     * Writes nothing; save_group gets no attributes from this class.
     */
    public void serializeAttribute(TokenWriter dataWriter, Save_group uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Save_group uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null authInfo is skipped; children always go into the group namespace, not the
        // namespace argument.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/group/5.0", "authInfo");
        }
        // The group list goes to serializeAll with GroupSerializer as the default and the mapping
        // passed on. Save_groupDeserializer requires at least one group, so the list must be set
        // for the output to be read back.
        if (uddiObject.getGroupArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getGroupArrayList().iterator(), "http://ixretia.com/uddi/group/5.0", "group",
                    org.ixretia.uddi.group.serialization.GroupSerializer.getInstance(), mapping);
        }
    }

    /**
     * Nothing to collect before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Matches the mechanism type returned by Save_groupDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
