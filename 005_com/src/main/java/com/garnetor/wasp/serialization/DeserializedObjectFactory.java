package com.garnetor.wasp.serialization;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xmlrpc.MessageProcessingException;
import org.garnetor.xmlrpc.encoding.EncodingTokenizer;

/**
 * Creates the objects that deserializers fill with the values read.
 */
public interface DeserializedObjectFactory {

    /**
     * Creates an instance of the target class.
     *
     * @param targetClass the class to instantiate
     * @param deserializedObjects the objects being deserialized, outermost first
     * @param lastIndex index of the innermost of them, -1 when there is none
     * @param tokenizer the XML tokenizer the object is read from, or null
     * @param encodingTokenizer the encoding tokenizer the object is read from, or null
     * @return the new instance
     * @throws MessageProcessingException if the class cannot be instantiated
     */
    public Object createObject(Class targetClass, Object[] deserializedObjects, int lastIndex,
            Tokenizer tokenizer, EncodingTokenizer encodingTokenizer) throws MessageProcessingException;
}
