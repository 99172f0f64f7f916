package org.ixretia.uddi.client.serialization;

import java.util.Map;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads one registry structure. The tokenizer stands on the start of the element (its start
 * token read into token) and is left on the element's end.
 */
public interface Deserializer {

    /**
     * @param dataTokenizer the input
     * @param token the start token of the element
     * @param mapping deserialization mapping: DeserializationMappingKey to Deserializer
     * @return the structure read
     */
    public Object deserialize(Tokenizer dataTokenizer, Token token, Map mapping)
            throws MessageProcessingException, TokenizerException;
}
