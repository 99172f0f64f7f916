package org.garnetor.security;

/**
 * Thrown when the security context of a call has expired or is no longer held by the peer.
 */
public class ContextExpiredException extends RuntimeException {

    public ContextExpiredException(String message) {
        super(message);
    }
}
