package com.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Thrown when a reference points to an ID that no element of the message carries.
 */
public class IDNotFoundException extends MessageProcessingException {

    /**
     * Creates an exception with a message naming the ID.
     */
    public IDNotFoundException(String message) {
        super(message);
    }
}
