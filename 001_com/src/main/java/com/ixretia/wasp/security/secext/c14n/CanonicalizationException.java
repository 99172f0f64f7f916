/*
 * An XMLSecurityException for canonicalization failures. Its three constructors take a message, a
 * message with a cause, or a cause alone, and pass them on to the superclass.
 */
package com.ixretia.wasp.security.secext.c14n;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (c14n).
 */
public class CanonicalizationException extends XMLSecurityException {

    public CanonicalizationException(String message) {
        super(message);
    }

    public CanonicalizationException(String message, Exception cause) {
        super(message, cause);
    }

    public CanonicalizationException(Exception cause) {
        super(cause);
    }
}
