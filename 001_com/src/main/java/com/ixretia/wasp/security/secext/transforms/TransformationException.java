/*
 * Transform failure, a subtype of XMLSecurityException; Transforms rethrows the library's
 * transformation exceptions as this one.
 */
package com.ixretia.wasp.security.secext.transforms;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (transforms).
 */
public class TransformationException extends XMLSecurityException {

    public TransformationException(String message) {
        super(message);
    }

    public TransformationException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * The message is copied from the cause, or is null for a null cause.
     */
    public TransformationException(Exception cause) {
        super(cause);
    }
}
