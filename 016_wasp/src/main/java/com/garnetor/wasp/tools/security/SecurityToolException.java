package com.garnetor.wasp.tools.security;

/**
 * Failure of a security command-line tool (IdentitiesManager, ProvidersManager);
 * the tool prints its message.
 */
public class SecurityToolException extends Exception {

    public SecurityToolException(String message) {
        super(message);
    }

    public SecurityToolException(String message, Throwable cause) {
        super(message, cause);
    }
}
