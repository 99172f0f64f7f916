package org.garnetor.xmlrpc;

import java.io.IOException;

import org.garnetor.xml.TokenWriter;
import org.garnetor.xml.Tokenizer;

/**
 * One XML part of a message, such as its body or one header: it can be read with a tokenizer or
 * written with a token writer.
 */
public interface MessagePart {

    /**
     * Returns a tokenizer over the content of the part.
     *
     * @return the tokenizer
     * @throws IOException if the part cannot be read
     */
    public Tokenizer getTokenizer() throws IOException;

    /**
     * Returns a writer that writes the content of the part.
     *
     * @return the writer
     * @throws IOException if the part cannot be written
     */
    public TokenWriter getContentTokenWriter() throws IOException;
}
