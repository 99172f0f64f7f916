package org.garnetor.xmlrpc;

/**
 * Thrown when an incoming message, or a part of it, cannot be processed, for example when its
 * content cannot be deserialized. It is a kind of {@link MessageCreatingException}, so a failure
 * to read a part while a message is being built passes through methods declared for creating.
 */
public class MessageProcessingException extends MessageCreatingException {

    /**
     * Creates an exception without a message.
     */
    public MessageProcessingException() {
    }

    /**
     * Creates an exception with a message.
     */
    public MessageProcessingException(String message) {
        super(message);
    }

    /**
     * Creates an exception with a message and the exception that caused it.
     */
    public MessageProcessingException(String message, Throwable reason) {
        super(message, reason);
    }

    /**
     * Creates an exception that wraps the exception that caused it.
     */
    public MessageProcessingException(Throwable reason) {
        super(reason);
    }
}
