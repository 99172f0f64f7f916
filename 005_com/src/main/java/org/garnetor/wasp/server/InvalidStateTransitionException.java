package org.garnetor.wasp.server;

/**
 * Thrown when a service instance cannot move from its current state to the one asked for.
 */
public class InvalidStateTransitionException extends Exception {
    /**
     * @param message the description of the failure
     */
    public InvalidStateTransitionException(String message) {
        super(message);
    }
}
