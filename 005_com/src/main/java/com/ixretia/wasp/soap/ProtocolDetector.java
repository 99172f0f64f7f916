package com.ixretia.wasp.soap;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;

/**
 * Recognizes the XML protocol of a received message from the start of its XML.
 */
public interface ProtocolDetector {

    /**
     * Tells whether the message read by the tokenizer is of this detector's protocol.
     */
    public boolean canHandle(Tokenizer tokenizer, InputMessage inputMessage) throws TokenizerException, IOException;

    /**
     * Returns the tokenizer to read the message with, after canHandle returned true.
     */
    public Tokenizer getTokenizer();
}
