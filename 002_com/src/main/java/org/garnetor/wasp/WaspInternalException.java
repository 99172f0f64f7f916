package org.garnetor.wasp;

/**
 * Thrown when the runtime fails internally, for example while booting, reading its
 * configuration or preparing its working directories.
 */
public class WaspInternalException extends Exception {
    /**
     * Creates the exception with a message.
     *
     * @param message the description of the failure
     */
    public WaspInternalException(String message) {
        super(message);
    }

    /**
     * Creates the exception for a cause.
     *
     * @param cause the exception that made the runtime fail
     */
    public WaspInternalException(Throwable cause) {
        super(cause);
    }

    /**
     * Creates the exception with a message and a cause.
     *
     * @param message the description of the failure
     * @param cause the exception that made the runtime fail
     */
    public WaspInternalException(String message, Throwable cause) {
        super(message, cause);
    }
}
