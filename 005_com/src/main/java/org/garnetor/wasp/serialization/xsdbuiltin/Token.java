package org.garnetor.wasp.serialization.xsdbuiltin;

import java.io.Serializable;

/**
 * Schema Datatype "token": a normalizedString without leading or trailing spaces and without
 * two spaces in a row.
 */
public class Token extends NormalizedString implements Serializable {

    static final long serialVersionUID = 3071486305457474375L;

    /**
     * Constructor receives value and validates it.
     */
    public Token(String value) throws InvalidFormatException {
        super(value);
    }

    /**
     * check constraints
     */
    protected void check() throws InvalidFormatException {
        super.check();
        if (value.startsWith(" ") || value.endsWith(" ") || value.indexOf("  ") != -1) {
            throw new InvalidFormatException("Invalid token.");
        }
    }
}
