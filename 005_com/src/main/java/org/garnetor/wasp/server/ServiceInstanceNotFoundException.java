package org.garnetor.wasp.server;

/**
 * Thrown when no service instance of the given name exists.
 */
public class ServiceInstanceNotFoundException extends Exception {
    /**
     * @param message the description of the failure
     */
    public ServiceInstanceNotFoundException(String message) {
        super(message);
    }
}
