/*
 * Writes a ReplaceKey as a replaceKey element in the administration namespace, holding up to five
 * optional string children. The chain entry picks the mapping and hands off to
 * SerializationSupport, which calls back into the five-argument serialize. That overload opens the
 * element, runs the attribute step and then the body step, and closes it. Helper.serialize calls
 * the five-argument form directly, with its own name and merged mapping.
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
import org.ixretia.uddi.admin.struct.ReplaceKey;

/**
 * Serializer class for ReplaceKey class: writes the replaceKey element.
 */
public class ReplaceKeySerializer implements XMLSerializer, Serializer {

    /**
     * The class has no fields, so this one instance is shared by every caller.
     */
    public static final ReplaceKeySerializer serializer = new ReplaceKeySerializer();

    public static ReplaceKeySerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/administrationUtils/5.0", "replaceKey", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // A value of any other class fails here with ClassCastException, before anything is
        // written.
        ReplaceKey uddiObject = (ReplaceKey) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            // Must follow the body so the child elements end up inside replaceKey.
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O failures leave as MessageCreatingException, the only checked exception
            // this method declares.
            throw new MessageCreatingException(e);
        }
    }

    /**
     * Writes nothing, so replaceKey goes out without attributes.
     */
    public void serializeAttribute(TokenWriter dataWriter, ReplaceKey uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {

    }

    public void serializeBody(TokenWriter dataWriter, ReplaceKey uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // Each child is written only when its value is non-null, so a null field leaves no element
        // at all. The order is fixed: authInfo, old V2, old V3, new V2, new V3. With only authInfo
        // and uddiKeyNewV3 set, the output is replaceKey holding authInfo and then uddiKeyNewV3.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "urn:uddi-org:api_v3", "authInfo");
        }
        if (uddiObject.getUddiKeyOldV2() != null) {
            // authInfo uses the UDDI v3 namespace, while the four key children use the
            // administration namespace of replaceKey itself.
            StringSerializer.serialize(dataWriter, uddiObject.getUddiKeyOldV2(), "http://ixretia.com/uddi/administrationUtils/5.0", "uddiKeyOldV2");
        }
        if (uddiObject.getUddiKeyOldV3() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getUddiKeyOldV3(), "http://ixretia.com/uddi/administrationUtils/5.0", "uddiKeyOldV3");
        }
        if (uddiObject.getUddiKeyNewV2() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getUddiKeyNewV2(), "http://ixretia.com/uddi/administrationUtils/5.0", "uddiKeyNewV2");
        }
        if (uddiObject.getUddiKeyNewV3() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getUddiKeyNewV3(), "http://ixretia.com/uddi/administrationUtils/5.0", "uddiKeyNewV3");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
