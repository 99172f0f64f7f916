/*
 * Writes a Who_hasPermission as a who_hasPermission element through one shared instance. The
 * framework entry picks the extension mapping and passes this serializer to SerializationSupport
 * as the default. The five-argument serialize opens the element, writes attributes and then the
 * body, and closes it. The body writes authInfo before permissionDescriptor, the order in which
 * Who_hasPermissionDeserializer reads them.
 */
package org.ixretia.uddi.permission.serialization;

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
import org.ixretia.uddi.permission.struct.ExtensionMapping;
import org.ixretia.uddi.permission.struct.Who_hasPermission;

/**
 * Serializer class for Who_hasPermission class: writes the who_hasPermission element.
 */
public class Who_hasPermissionSerializer implements XMLSerializer, Serializer {

    /**
     * Single instance; the class has no fields, so nothing is carried between calls.
     */
    public static final Who_hasPermissionSerializer serializer = new Who_hasPermissionSerializer();

    public static Who_hasPermissionSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/permission/5.0", "who_hasPermission", this, mapping);
    }

    /**
     * data must be a Who_hasPermission, or the cast throws ClassCastException. An IOException is
     * wrapped, and in that case leave is not reached.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        Who_hasPermission uddiObject = (Who_hasPermission) data;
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
     * Writes nothing: no attribute of Who_hasPermission is written. It runs after enter and before
     * the body, the place for attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, Who_hasPermission uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    /**
     * authInfo is left out when null. permissionDescriptor is always passed on, and the reader
     * rejects an element without it, so a value lacking a descriptor cannot be read back.
     */
    public void serializeBody(TokenWriter dataWriter, Who_hasPermission uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/permission/5.0", "authInfo");
        }
        // Passing the mapping lets an extension serializer registered for the value's class write
        // this child.
        SerializationSupport.serialize(dataWriter, uddiObject.getPermissionDescriptor(), "http://ixretia.com/uddi/permission/5.0", "permissionDescriptor",
                org.ixretia.uddi.permission.serialization.PermissionDescriptorSerializer.getInstance(), mapping);
    }

    /**
     * Does nothing for this structure.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Must match the mechanism string of Who_hasPermissionDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
