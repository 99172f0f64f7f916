package com.garnetor.wasp.serialization;

import org.garnetor.xmlrpc.MessageCreatingException;

/**
 * Thrown when an object cannot be serialized.
 */
public class SerializationException extends MessageCreatingException {

    /**
     * Creates an exception with a message.
     */
    public SerializationException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and the exception that caused it.
     */
    public SerializationException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * Creates an exception that wraps the exception that caused it.
     */
    public SerializationException(Throwable reason) {
        super(reason);
    }
}
