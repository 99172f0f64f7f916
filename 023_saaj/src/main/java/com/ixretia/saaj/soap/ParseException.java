package com.ixretia.saaj.soap;

/**
 * Thrown when the XML of a SOAP message cannot be read into the element tree.
 */
public class ParseException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public ParseException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the failure that caused it.
     */
    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
