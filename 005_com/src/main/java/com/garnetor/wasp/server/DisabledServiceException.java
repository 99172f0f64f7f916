package com.garnetor.wasp.server;

/**
 * Thrown when a service is asked for that is disabled.
 */
public class DisabledServiceException extends Exception {
    /**
     * @param message the description of the disabled service
     */
    public DisabledServiceException(String message) {
        super(message);
    }
}
