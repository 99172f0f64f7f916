package org.garnetor.xmlrpc;

import org.garnetor.util.WrappedException;

/**
 * Thrown when an outgoing message, or a part of it, cannot be created, for example when an object
 * cannot be serialized.
 */
public class MessageCreatingException extends WrappedException {

    /**
     * Creates an exception without a message.
     */
    public MessageCreatingException() {
    }

    /**
     * Creates an exception with a message.
     */
    public MessageCreatingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and the exception that caused it.
     */
    public MessageCreatingException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * Creates an exception that wraps the exception that caused it.
     */
    public MessageCreatingException(Throwable reason) {
        super(reason);
    }
}
