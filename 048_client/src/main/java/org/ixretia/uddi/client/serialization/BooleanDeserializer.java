/*
 * Turns xsd:boolean text into a Java boolean, accepting only true, false, 1 and 0 after trimming;
 * the tokenizer overload first reads the element's text through StringDeserializer and then
 * applies the same rules.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads xsd:boolean values: true, false, 1 or 0.
 */
public final class BooleanDeserializer {

    private BooleanDeserializer() {
    }

    public static boolean deserialize(String value) throws MessageProcessingException {
        // Null becomes the empty string, which matches no case and so ends in the exception below.
        String v = value == null ? "" : value.trim();
        if ("true".equals(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equals(v) || "0".equals(v)) {
            return false;
        }
        // Matching is case-sensitive, so TRUE or yes fail here.
        throw new MessageProcessingException("Invalid boolean value '" + value + "'");
    }

    public static boolean deserialize(Tokenizer dataTokenizer, Token token)
            throws MessageProcessingException, TokenizerException, IOException {
        return deserialize(StringDeserializer.deserialize(dataTokenizer, token));
    }
}
