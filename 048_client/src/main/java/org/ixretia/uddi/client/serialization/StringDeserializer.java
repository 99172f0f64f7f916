package org.ixretia.uddi.client.serialization;

import com.garnetor.wasp.serialization.SerializationHelper;

import java.io.IOException;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Reads the text of a simple element.
 */
public final class StringDeserializer {

    private StringDeserializer() {
    }

    /**
     * Reads the text of the element the tokenizer stands on and leaves it on the element's end.
     *
     * @return the text; an empty element gives an empty string
     */
    public static String deserialize(Tokenizer dataTokenizer, Token token)
            throws MessageProcessingException, TokenizerException, IOException {
        String text = SerializationHelper.readTextContent(dataTokenizer);
        if (dataTokenizer.currentState() != Tokenizer.END_TOKEN) {
            throw new MessageProcessingException("Unexpected input element {" + dataTokenizer.getNamespace() + "}"
                                                 + dataTokenizer.getLocalName() + " in simple content");
        }
        return text == null ? "" : text;
    }

    /**
     * @return an attribute value as it is
     */
    public static String deserialize(String value) {
        return value;
    }
}
