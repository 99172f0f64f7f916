/*
 * Writes a Principal as a principal element whose only content is text. The chain entry chooses a
 * mapping and lets SerializationSupport pick the serializer. The five-argument serialize opens the
 * element, writes the principalType attribute when it is set, writes the value as text and closes
 * the element. I/O failures become MessageCreatingException.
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
import org.ixretia.uddi.approval.management.struct.Principal;

/**
 * Serializer class for Principal class: writes the principal element.
 */
public class PrincipalSerializer implements XMLSerializer, Serializer {

    public static final PrincipalSerializer serializer = new PrincipalSerializer();

    public static PrincipalSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval_management/5.0", "principal", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        Principal uddiObject = (Principal) data;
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

    public void serializeAttribute(TokenWriter dataWriter, Principal uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // A null type writes no attribute, and PrincipalDeserializer then leaves the type unset,
        // so its absence survives a round trip; otherwise the enumeration's text from getValue()
        // is written and read back through PrincipalType.getPrincipalType.
        if (uddiObject.getPrincipalType() != null) {
            StringSerializer.serializeAttribute(dataWriter, uddiObject.getPrincipalType().getValue(), "", "principalType");
        }
    }

    public void serializeBody(TokenWriter dataWriter, Principal uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The value forms the whole body, with no child elements; PrincipalDeserializer reads it
        // back with readTextContent and turns missing text into an empty value.
        dataWriter.writeContent(uddiObject.getValue());
    }

    /**
     * Nothing needs collecting before writing.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Same mechanism string as the other classes of this package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
