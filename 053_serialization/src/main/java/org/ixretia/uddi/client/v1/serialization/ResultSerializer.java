/*
 * Writes a Result as a result element. keyType and errno go out as unqualified attributes,
 * followed by errInfo as the only child. The chain entry resolves a mapping and passes this
 * serializer to SerializationSupport. The five-argument serialize opens the element, writes the
 * attributes, then the body, then closes it. The attributes go first because they belong to the
 * start tag that enter opens. The attribute and child names match those ResultDeserializer reads.
 */
package org.ixretia.uddi.client.v1.serialization;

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
import org.ixretia.uddi.client.v1.struct.ExtensionMapping;
import org.ixretia.uddi.client.v1.struct.Result;

/**
 * Serializer class for Result class: writes the result element.
 */
public class ResultSerializer implements XMLSerializer, Serializer {

    /**
     * Holds no state, so one instance is shared by all callers.
     */
    public static final ResultSerializer serializer = new ResultSerializer();

    public static ResultSerializer getInstance() {
        return serializer;
    }

    /**
     * Entry point from the serialization chain: the mapping of the current call (else the
     * package's ExtensionMapping) may name another serializer for the value's class.
     */
    public void serialize(TokenWriter dataWriter, Object data, SerializationContext context,
                          SerializationChain next) throws MessageCreatingException {
        Map mapping = SerializationSupport.serializationMapping(ExtensionMapping.serializationMapping);
        SerializationSupport.serialize(dataWriter, data, "urn:uddi-org:api", "result", this, mapping);
    }

    public void serialize(TokenWriter dataWriter, Object data, String namespace, String localName,
                          Map mapping) throws MessageCreatingException {
        // Any value that is not a Result fails with ClassCastException before the element is
        // opened.
        Result uddiObject = (Result) data;
        try {
            // attributes first, then the content
            dataWriter.enter(namespace, localName);
            serializeAttribute(dataWriter, uddiObject, namespace, localName, mapping);
            serializeBody(dataWriter, uddiObject, namespace, localName, mapping);
            dataWriter.leave();
        } catch (IOException e) {
            // A writer IOException is rethrown as MessageCreatingException, possibly after part of
            // the element has been written.
            throw new MessageCreatingException(e);
        }
    }

    public void serializeAttribute(TokenWriter dataWriter, Result uddiObject, String namespace,
                                   String localName, Map mapping) throws MessageCreatingException {
        // keyType goes through StringSerializer and errno through IntegerSerializer, both in the
        // empty namespace and in this order.
        StringSerializer.serializeAttribute(dataWriter, uddiObject.getKeyType(), "", "keyType");
        IntegerSerializer.serializeAttribute(dataWriter, uddiObject.getErrno(), "", "errno");
    }

    public void serializeBody(TokenWriter dataWriter, Result uddiObject, String namespace,
                              String localName, Map mapping) throws MessageCreatingException, IOException {
        // errInfo is handed over without a null test, together with the mapping.
        // SerializationSupport decides what a null value produces.
        SerializationSupport.serialize(dataWriter, uddiObject.getErrInfo(), "urn:uddi-org:api", "errInfo",
                org.ixretia.uddi.client.v1.serialization.ErrInfoSerializer.getInstance(), mapping);
    }

    /**
     * Registers nothing with the context.
     */
    public void grabReferences(Object data, SerializationContext context, SerializationChain next)
            throws MessageCreatingException {
    }

    public void init(Configurable conf) {
    }

    /**
     * Returns the identifier string shared with the other serializers and deserializers in the
     * package.
     */
    public String getMechanismType() {
        return "ixretia:xmlser/1.0";
    }
}
