package org.ixretia.wasp.dd;

/**
 * Thrown when a deployment descriptor cannot be read, resolved, built or written.
 */
public class DeploymentException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public DeploymentException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public DeploymentException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates the exception wrapping its cause.
     */
    public DeploymentException(Throwable cause) {
        super(cause);
    }

}
