/*
 * Writes a Group as a group element in the group 5.0 namespace, with optional name and description
 * children followed by one userName child per list entry. The framework entry resolves a
 * serialization mapping and hands off to SerializationSupport, passing this instance as the
 * default serializer. The five-argument serialize then opens the element, runs the attribute step
 * and then the body step, and closes it. A null field produces no child element, and an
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
import org.ixretia.uddi.group.struct.Group;

/**
 * Serializer class for Group class: writes the group element.
 */
public class GroupSerializer implements XMLSerializer, Serializer {

    /**
     * One shared instance; the class has no instance fields, so GroupsSerializer and
     * Save_groupSerializer can reuse it for every group they write.
     */
    public static final GroupSerializer serializer = new GroupSerializer();

    public static GroupSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/group/5.0", "group", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // An argument that is not a Group fails here with ClassCastException, before anything is
        // written.
        Group uddiObject = (Group) data;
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
     * Writes nothing: a group element gets no attributes from this class.
     */
    public void serializeAttribute(TokenWriter dataWriter, Group uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Group uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Each child goes into the fixed group namespace, not the namespace argument, and is
        // skipped when null; a Group holding only a name and two user names yields a name child,
        // then two userName children.
        if (uddiObject.getName() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getName(), "http://ixretia.com/uddi/group/5.0", "name");
        }
        if (uddiObject.getDescription() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getDescription(), "http://ixretia.com/uddi/group/5.0", "description");
        }
        if (uddiObject.getUserNameArrayList() != null) {
            // Each list entry becomes its own userName element, in the list's iteration order.
            SerializationSupport.serializeStrings(dataWriter, uddiObject.getUserNameArrayList().iterator(), "http://ixretia.com/uddi/group/5.0", "userName");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    /**
     * Needs no configuration, so nothing is read from conf.
     */
    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
