package org.garnetor.wasp.server;

/**
 * Thrown when a wait for a service state ends because its timeout expired.
 */
public class TimeoutExpiredException extends Exception {
    /**
     * Creates the exception.
     */
    public TimeoutExpiredException() {
        super();
    }
}
