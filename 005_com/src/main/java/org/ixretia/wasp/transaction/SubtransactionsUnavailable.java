package org.ixretia.wasp.transaction;

/**
 * Thrown when a transaction is begun while the current thread already has one; transactions do
 * not nest.
 */
public class SubtransactionsUnavailable extends Exception {

    /**
     * Creates the exception with a message.
     */
    public SubtransactionsUnavailable(String message) {
        super(message);
    }
}
