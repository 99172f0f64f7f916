/*
 * Key-resolution failure, a subtype of XMLSecurityException; KeyInfo throws it in place of the
 * library's own exception.
 */
package com.ixretia.wasp.security.secext.keys.keyresolver;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (keys.keyresolver).
 */
public class KeyResolverException extends XMLSecurityException {

    public KeyResolverException(String message) {
        super(message);
    }

    public KeyResolverException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * The message is copied from the cause, or is null for a null cause.
     */
    public KeyResolverException(Exception cause) {
        super(cause);
    }
}
