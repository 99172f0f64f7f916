package org.ixretia.wasp.admin;

/**
 * Thrown by the administration service when an operation fails or is not supported.
 */
public class AdminServiceException extends RuntimeException {

    /**
     * Creates the exception with a message.
     */
    public AdminServiceException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public AdminServiceException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates the exception wrapping its cause.
     */
    public AdminServiceException(Throwable cause) {
        super(cause);
    }

}
