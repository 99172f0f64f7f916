package org.ixretia.wasp.admin;

/**
 * Thrown when a service cannot be deployed.
 */
public class DeployException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public DeployException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public DeployException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates the exception wrapping its cause.
     */
    public DeployException(Throwable cause) {
        super(cause);
    }

}
