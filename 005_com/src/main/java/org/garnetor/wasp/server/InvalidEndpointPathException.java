package org.garnetor.wasp.server;

/**
 * Thrown when a service endpoint path is malformed, already used, or not published.
 */
public class InvalidEndpointPathException extends Exception {
    /**
     * @param message the description of the failure
     */
    public InvalidEndpointPathException(String message) {
        super(message);
    }
}
