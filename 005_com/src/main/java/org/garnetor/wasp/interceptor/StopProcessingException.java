package org.garnetor.wasp.interceptor;

/**
 * Thrown by a transport interceptor that has answered the connection itself, so that the
 * request is processed no further.
 */
public class StopProcessingException extends Exception {
    /**
     * Creates the exception.
     */
    public StopProcessingException() {
        super();
    }
}
