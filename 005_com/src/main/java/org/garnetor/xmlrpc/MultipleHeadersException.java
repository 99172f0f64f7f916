package org.garnetor.xmlrpc;

/**
 * Thrown when a header is looked up by name and the message holds more than one header of that
 * name.
 */
public class MultipleHeadersException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public MultipleHeadersException(String message) {
        super(message);
    }
}
