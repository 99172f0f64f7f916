package org.garnetor.wasp.serialization.xsdbuiltin;

/**
 * Thrown when a value does not have the lexical form its schema type requires.
 */
public class InvalidFormatException extends Exception {

    /**
     * Creates an exception with a message.
     */
    public InvalidFormatException(String message) {
        super(message);
    }
}
