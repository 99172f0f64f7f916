package com.ixretia.wasp.security.secext.exceptions;

/**
 * The base exception of the XML security layer (signature, encryption, canonicalization, keys).
 * The XML security library's own exceptions reach callers wrapped in it (or its subclasses).
 */
public class XMLSecurityException extends Exception {

    public XMLSecurityException(String message) {
        super(message);
    }

    public XMLSecurityException(String message, Exception cause) {
        super(message, cause);
    }

    public XMLSecurityException(Exception cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }
}
