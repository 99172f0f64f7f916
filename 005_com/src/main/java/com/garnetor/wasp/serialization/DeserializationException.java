package com.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Thrown when XML cannot be deserialized into an object.
 */
public class DeserializationException extends MessageProcessingException {

    /**
     * Creates an exception with a message.
     */
    public DeserializationException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and the exception that caused it.
     */
    public DeserializationException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * Creates an exception that wraps the exception that caused it.
     */
    public DeserializationException(Throwable reason) {
        super(reason);
    }
}
