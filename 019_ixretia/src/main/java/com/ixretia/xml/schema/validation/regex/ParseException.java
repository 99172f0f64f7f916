package com.ixretia.xml.schema.validation.regex;

/**
 * Thrown when a regular expression is not well formed.
 */
public class ParseException extends RuntimeException {

    private final int location;

    /**
     * Creates the exception for the position in the expression where the problem was found.
     */
    public ParseException(String message, int location) {
        super(message);
        this.location = location;
    }

    /**
     * Returns the position in the expression where the problem was found.
     */
    public int getLocation() {
        return location;
    }
}
