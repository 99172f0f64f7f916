package org.garnetor.wasp;

/**
 * Thrown when an instance is looked up that is not registered, for example a name Context
 * holds no reference for.
 */
public class InstanceNotFoundException extends RuntimeException {
    /**
     * @param message the description of the missing instance
     */
    public InstanceNotFoundException(String message) {
        super(message);
    }
}
