package org.ixretia.wasp.transaction;

/**
 * Thrown when a transaction cannot be completed; the transaction is then rolled back.
 */
public class CompletionException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public CompletionException(String message) {
        super(message);
    }

    /**
     * Creates the exception for the failure that stopped the completion.
     */
    public CompletionException(Throwable cause) {
        super(cause);
    }
}
