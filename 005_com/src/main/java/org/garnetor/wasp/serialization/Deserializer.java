package org.garnetor.wasp.serialization;

import org.garnetor.config.Configurable;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Deserializer of the encoded (SOAP encoding) mechanism. It reads one object from an encoding
 * tokenizer and may pass the work on to the next deserializer of the chain.
 */
public interface Deserializer extends javax.xml.rpc.encoding.Deserializer {

    /**
     * Mechanism type of the encoded serializers and deserializers.
     */
    public static final String MECHANISM_TYPE = "ixretia:encser/1.0";

    /**
     * Reads an object of the target class from the current token of the tokenizer.
     *
     * @param dataTokenizer the tokenizer standing on the object
     * @param targetClass the class the object is read as
     * @param context the deserialization context
     * @param chain the chain this deserializer was taken from
     * @return the object read, or a reference that is resolved later
     * @throws MessageProcessingException if the object cannot be read
     */
    public Object deserialize(EncodingTokenizer dataTokenizer, Class targetClass,
            DeserializationContext context, DeserializationChain chain) throws MessageProcessingException;

    /**
     * Initializes the deserializer from its configuration.
     *
     * @param configurable the configuration of the deserializer
     */
    public void init(Configurable configurable);
}
