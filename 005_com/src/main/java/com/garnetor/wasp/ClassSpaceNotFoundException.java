package com.garnetor.wasp;

/**
 * Thrown when a class space is looked up that does not exist.
 */
public class ClassSpaceNotFoundException extends RuntimeException {
    /**
     * @param message the description of the missing class space
     */
    public ClassSpaceNotFoundException(String message) {
        super(message);
    }
}
