/*
 * Writes a Set_permission as a set_permission element through one shared instance. The framework
 * entry picks the extension mapping and passes this serializer to SerializationSupport as the
 * default for the element. The five-argument serialize opens the element, writes attributes and
 * then the body, and closes it. The body writes permissionDescriptors before authInfo, the order
 * in which Set_permissionDeserializer reads them.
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
import org.ixretia.uddi.permission.struct.Set_permission;

/**
 * Serializer class for Set_permission class: writes the set_permission element.
 */
public class Set_permissionSerializer implements XMLSerializer, Serializer {

    /**
     * Single instance; the class has no fields, so nothing is carried between calls.
     */
    public static final Set_permissionSerializer serializer = new Set_permissionSerializer();

    public static Set_permissionSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/permission/5.0", "set_permission", this, mapping);
    }

    /**
     * data must be a Set_permission, or the cast throws ClassCastException. An IOException from
     * the writer is wrapped, and in that case leave is not reached.
     */
    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        Set_permission uddiObject = (Set_permission) data;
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
     * Writes nothing: no attribute of Set_permission is written. It is called after enter and
     * before the body, which is where attributes belong.
     */
    public void serializeAttribute(TokenWriter dataWriter, Set_permission uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    /**
     * permissionDescriptors is handed to SerializationSupport with the mapping, so a mapped
     * serializer may write it. authInfo is left out when null, so a null authInfo reads back as
     * null.
     */
    public void serializeBody(TokenWriter dataWriter, Set_permission uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        SerializationSupport.serialize(dataWriter, uddiObject.getPermissionDescriptors(), "http://ixretia.com/uddi/permission/5.0", "permissionDescriptors",
                org.ixretia.uddi.permission.serialization.PermissionDescriptorsSerializer.getInstance(), mapping);
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/permission/5.0", "authInfo");
        }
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
     * Must match the mechanism string of Set_permissionDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
