package org.garnetor.xml.security;

/**
 * Thrown when an XML signature cannot be created, parsed or checked.
 */
public class SignatureException extends Exception {

    public SignatureException(String message) {
        super(message);
    }

    public SignatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
