/*
 * Parses xsd:int text with Integer.parseInt after trimming, wrapping any NumberFormatException in
 * a MessageProcessingException; the tokenizer overload reads the element's text first.
 */
package org.ixretia.uddi.client.serialization;

import java.io.IOException;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads xsd:int values.
 */
public final class IntegerDeserializer {

    private IntegerDeserializer() {
    }

    public static int deserialize(String value) throws MessageProcessingException {
        try {
            // Null becomes empty and fails, as do values outside the int range such as 2147483648.
            return Integer.parseInt(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new MessageProcessingException("Invalid int value '" + value + "'", e);
        }
    }

    public static int deserialize(Tokenizer dataTokenizer, Token token)
            throws MessageProcessingException, TokenizerException, IOException {
        return deserialize(StringDeserializer.deserialize(dataTokenizer, token));
    }
}
