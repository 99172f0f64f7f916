package org.ixretia.wasp.soap;

/**
 * Thrown when a received message has a MIME type that no protocol reads.
 */
public class UnsupportedMessageTypeException extends Exception {

    /**
     * Creates the exception for the given message type.
     */
    public UnsupportedMessageTypeException(String messageType) {
        super("Unsupported message type: " + messageType);
    }
}
