package org.garnetor.xmlrpc.header;

/**
 * Thrown by a header processor that cannot process the headers of a message.
 */
public class HeaderProcessingException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public HeaderProcessingException(String message) {
        super(message);
    }
}
