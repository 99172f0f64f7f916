/*
 * Writes a CancelRequest as a cancelRequest element in the approval 5.0 namespace. The chain entry
 * chooses the mapping table and passes it, the default element name and this serializer to
 * SerializationSupport; the five-argument serialize opens the element, writes attributes and body,
 * then closes it. The body is whatever RequestBodySerializer writes for the base structure, then
 * an optional authInfo string. CancelRequestDeserializer expects those two parts in that same
 * order.
 */
package org.ixretia.uddi.approval.v3.serialization;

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
import org.ixretia.uddi.approval.v3.struct.ExtensionMapping;
import org.ixretia.uddi.approval.v3.struct.CancelRequest;

/**
 * Serializer class for CancelRequest class: writes the cancelRequest element.
 */
public class CancelRequestSerializer implements XMLSerializer, Serializer {

    /**
     * Single shared instance; with no fields there is no per-call state.
     */
    public static final CancelRequestSerializer serializer = new CancelRequestSerializer();

    public static CancelRequestSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        // cancelRequest is only the default element; a mapping entry keyed on the value's class
        // may name another element and serializer.
        SerializationSupport.serialize(dataWriter, data, "http://ixretia.com/uddi/approval/5.0", "cancelRequest", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Data of another class fails this cast with an unwrapped ClassCastException; only
        // IOException becomes MessageCreatingException below.
        CancelRequest uddiObject = (CancelRequest) data;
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

    public void serializeAttribute(TokenWriter dataWriter, CancelRequest uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // CancelRequest goes to RequestBodySerializer, which writes the base attributes; this
        // class contributes none.
        org.ixretia.uddi.approval.v3.serialization.RequestBodySerializer.getInstance().serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);

    }

    public void serializeBody(TokenWriter dataWriter, CancelRequest uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // The base content precedes authInfo, which is the order CancelRequestDeserializer reads:
        // RequestBody part first, then authInfo if present.
        org.ixretia.uddi.approval.v3.serialization.RequestBodySerializer.getInstance().serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
        // When authInfo is null no element is written, so on reading the field stays unset instead
        // of becoming an empty string.
        if (uddiObject.getAuthInfo() != null) {
            StringSerializer.serialize(dataWriter, uddiObject.getAuthInfo(), "http://ixretia.com/uddi/approval/5.0", "authInfo");
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Must equal the mechanism string of CancelRequestDeserializer.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
