/*
 * An XMLSecurityException for a canonicalization algorithm URI that cannot be used. Its
 * constructors take a message, a cause or both, and pass them on to the superclass.
 */
package com.ixretia.wasp.security.secext.c14n;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (c14n).
 */
public class InvalidCanonicalizerException extends XMLSecurityException {

    public InvalidCanonicalizerException(String message) {
        super(message);
    }

    public InvalidCanonicalizerException(String message, Exception cause) {
        super(message, cause);
    }

    public InvalidCanonicalizerException(Exception cause) {
        super(cause);
    }
}
