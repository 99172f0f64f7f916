package com.garnetor.wasp;

/**
 * Thrown when the class spaces cannot be built from the configuration.
 */
public class ClassSpaceException extends Exception {
    /**
     * @param message the description of the failure
     * @param cause the failure met while building the class spaces
     */
    public ClassSpaceException(String message, Throwable cause) {
        super(message, cause);
    }
}
