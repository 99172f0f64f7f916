/*
 * Signature failure, a subtype of XMLSecurityException; the signature wrappers rethrow the
 * library's exceptions as this one.
 */
package com.ixretia.wasp.security.secext.signature;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

/**
 * Thrown by the XML security layer (signature).
 */
public class XMLSignatureException extends XMLSecurityException {

    public XMLSignatureException(String message) {
        super(message);
    }

    public XMLSignatureException(String message, Exception cause) {
        super(message, cause);
    }

    /**
     * The message is copied from the cause, or is null.
     */
    public XMLSignatureException(Exception cause) {
        super(cause);
    }
}
