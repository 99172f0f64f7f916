package org.ixretia.wasp.transaction;

/**
 * Thrown when a transaction is to be ended but the current thread has none.
 */
public class NoTransaction extends Exception {

    /**
     * Creates the exception with a message.
     */
    public NoTransaction(String message) {
        super(message);
    }
}
