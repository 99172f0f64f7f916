package org.ixretia.wasp.policy;

/**
 * Thrown when a policy, policy element or attachment cannot be read, built or written.
 */
public class PolicyException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public PolicyException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and its cause.
     */
    public PolicyException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates the exception wrapping its cause.
     */
    public PolicyException(Throwable cause) {
        super(cause);
    }

}
