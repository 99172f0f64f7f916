package com.ixretia.wasp.security.secext.exceptions;

/**
 * Thrown when text is not valid Base64.
 */
public class Base64DecodingException extends XMLSecurityException {

    public Base64DecodingException(String message) {
        super(message);
    }

    public Base64DecodingException(String message, Exception cause) {
        super(message, cause);
    }
}
