/*
 * Writes a Find_binding as a find_binding element of the UDDI v2 namespace. generic, maxRows and
 * serviceKey go out as unqualified attributes, followed by a findQualifiers wrapper of
 * findQualifier strings and a tModelBag wrapper of tModelKey strings. The chain entry picks the
 * mapping and reaches the five-argument serialize through SerializationSupport, which opens the
 * element, writes the attributes and body, and closes it. The wrappers are written in the order
 * Find_bindingDeserializer requires.
 */
package org.ixretia.uddi.client.v2.serialization;

import java.io.IOException;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.xml.TokenWriter;
import org.garnetor.xmlrpc.MessageCreatingException;
import org.ixretia.uddi.client.serialization.IntegerSerializer;
import org.ixretia.uddi.client.serialization.SerializationSupport;
import org.ixretia.uddi.client.serialization.Serializer;
import org.ixretia.uddi.client.serialization.StringSerializer;
import org.ixretia.uddi.client.v2.struct.ExtensionMapping;
import org.ixretia.uddi.client.v2.struct.Find_binding;

/**
 * Serializer class for Find_binding class: writes the find_binding element.
 */
public class Find_bindingSerializer implements XMLSerializer, Serializer {

    /**
     * Holds no per-call state, so getInstance shares this one instance among all callers.
     */
    public static final Find_bindingSerializer serializer = new Find_bindingSerializer();

    public static Find_bindingSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api_v2", "find_binding", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Passing anything but a Find_binding here fails with ClassCastException.
        Find_binding uddiObject = (Find_binding) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            // Attributes go out before the body so that they belong to the start tag opened by
            // enter.
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // Writer I/O errors reach callers only as MessageCreatingException.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Find_binding uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getGeneric(), "", "generic");
        // maxRows is an Integer and is written through IntegerSerializer, while the other two
        // attributes are strings.
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getMaxRows(), "", "maxRows");
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getServiceKey(), "", "serviceKey");
    }

    public void serializeBody(TokenWriter dataWriter, Find_binding uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // A null or empty list writes no wrapper at all. When such output is read back,
        // Find_bindingDeserializer leaves the list null.
        if (uddiObject.getFindQualifierArrayList() != null && uddiObject.getFindQualifierArrayList().size() > 0) {
            // The wrapper and its children always use the fixed v2 namespace, whatever namespace
            // was passed in.
            dataWriter.enter("urn:uddi-org:api_v2", "findQualifiers");
            if (uddiObject.getFindQualifierArrayList() != null) {
                SerializationSupport.serializeStrings(dataWriter, uddiObject.getFindQualifierArrayList().iterator(), "urn:uddi-org:api_v2", "findQualifier");
            }
            // findQualifiers is closed before tModelBag opens, which keeps the two as siblings in
            // the order the reader expects.
            dataWriter.leave();
        }
        // For example, keys [t1, t2] produce one tModelBag with two tModelKey children, in
        // iteration order.
        if (uddiObject.getTModelKeyArrayList() != null && uddiObject.getTModelKeyArrayList().size() > 0) {
            dataWriter.enter("urn:uddi-org:api_v2", "tModelBag");
            if (uddiObject.getTModelKeyArrayList() != null) {
                SerializationSupport.serializeStrings(dataWriter, uddiObject.getTModelKeyArrayList().iterator(), "urn:uddi-org:api_v2", "tModelKey");
            }
            dataWriter.leave();
        }
    }

    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    public String getMechanismType() {
        // This identifier matches the one Find_bindingDeserializer returns.
        return "ixretia:xmlser/1.0";
    }
}
