package org.ixretia.xml.schema.validation;

/**
 * Thrown when data do not conform to the XML Schema they are serialized or deserialized with.
 */
public class ValidationException extends RuntimeException {

    public ValidationException(String message) {
        super(message);
    }
}
