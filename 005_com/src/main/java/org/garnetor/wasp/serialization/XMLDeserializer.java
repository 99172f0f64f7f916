package org.garnetor.wasp.serialization;

import org.garnetor.config.Configurable;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserializer of the literal XML mechanism ("ixretia:xmlser/1.0"). It reads one object from a
 * tokenizer and may pass the work on to the next deserializer of the chain.
 */
public interface XMLDeserializer extends javax.xml.rpc.encoding.Deserializer {

    /**
     * Reads an object of the target class whose start token has already been read.
     *
     * @param dataTokenizer the tokenizer positioned after the start token
     * @param token the start token of the element
     * @param targetClass the class the object is read as
     * @param context the deserialization context
     * @param chain the chain this deserializer was taken from
     * @return the object read, or a reference that is resolved later
     * @throws MessageProcessingException if the object cannot be read
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Class targetClass,
            DeserializationContext context, DeserializationChain chain) throws MessageProcessingException;

    /**
     * Initializes the deserializer from its configuration.
     *
     * @param configurable the configuration of the deserializer
     */
    public void init(Configurable configurable);
}
