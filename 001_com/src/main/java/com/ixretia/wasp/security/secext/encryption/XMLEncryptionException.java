/*
 * Encryption failure, a subtype of XMLSecurityException; each constructor hands its arguments to
 * the base.
 */
package com.ixretia.wasp.security.secext.encryption;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (encryption).
 */
public class XMLEncryptionException extends XMLSecurityException {

    public XMLEncryptionException(String message) {
        super(message);
    }

    public XMLEncryptionException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * The message comes from the cause's message, or is null for a null cause.
     */
    public XMLEncryptionException(Exception cause) {
        super(cause);
    }
}
