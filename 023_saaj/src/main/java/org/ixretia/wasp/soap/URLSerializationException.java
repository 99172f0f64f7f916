package org.ixretia.wasp.soap;

/**
 * Thrown when a message cannot be written as the URL of an HTTP GET request.
 */
public class URLSerializationException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public URLSerializationException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the failure that caused it.
     */
    public URLSerializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
