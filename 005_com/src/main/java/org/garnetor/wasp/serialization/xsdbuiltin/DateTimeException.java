package org.garnetor.wasp.serialization.xsdbuiltin;

/**
 * Thrown when a date, time or duration value is malformed or out of range.
 */
public class DateTimeException extends Exception {

    /**
     * Creates an exception without a message.
     */
    public DateTimeException() {
    }

    /**
     * Creates an exception with a message.
     */
    public DateTimeException(String message) {
        super(message);
    }
}
