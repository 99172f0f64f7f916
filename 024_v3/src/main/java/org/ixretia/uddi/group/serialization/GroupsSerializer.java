/*
 * Writes a Groups as a groups element whose content is one group child per entry in its group
 * list. The framework entry resolves the serialization mapping and hands off to
 * SerializationSupport, passing this instance as the default serializer. The five-argument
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
import com.ixretia.uddi.approval.production.v3.struct.ExtensionMapping;
import org.ixretia.uddi.group.struct.Groups;

/**
 * Serializer class for Groups class: writes the groups element.
 */
public class GroupsSerializer implements XMLSerializer, Serializer {

    /**
     * Shared instance; the class keeps no fields, so one object serves every call.
     */
    public static final GroupsSerializer serializer = new GroupsSerializer();

    public static GroupsSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/group/5.0", "groups", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any other type fails with ClassCastException here, before the element is opened.
        Groups uddiObject = (Groups) data;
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
     * Writes nothing; groups carries no attributes from this class.
     */
    public void serializeAttribute(TokenWriter dataWriter, Groups uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, Groups uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null list leaves the groups element empty; otherwise the list goes to serializeAll,
        // with GroupSerializer as the default writer for each group and the current mapping passed
        // on.
        if (uddiObject.getGroupArrayList() != null) {
            SerializationSupport.serializeAll(dataWriter, uddiObject.getGroupArrayList().iterator(), "http://ixretia.com/uddi/group/5.0", "group",
                    org.ixretia.uddi.group.serialization.GroupSerializer.getInstance(), mapping);
        }
    }

    /**
     * No references to collect, so nothing happens before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as every serializer and deserializer in this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
