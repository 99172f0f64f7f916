package org.ixretia.wasp.transaction;

/**
 * Thrown when an operation on a transactional resource fails.
 */
public class ResourceOperationException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public ResourceOperationException(String message) {
        super(message);
    }

    /**
     * Creates the exception for the failure that stopped the operation.
     */
    public ResourceOperationException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates the exception with a message and the failure that stopped the operation.
     */
    public ResourceOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
