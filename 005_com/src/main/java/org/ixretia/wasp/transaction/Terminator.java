package org.ixretia.wasp.transaction;

/**
 * Ends the work a transaction did outside its resources (for example on a database connection).
 */
public interface Terminator {

    /**
     * Makes the transaction's work permanent.
     */
    public void commit() throws CompletionException;

    /**
     * Undoes the transaction's work.
     */
    public void rollback();
}
