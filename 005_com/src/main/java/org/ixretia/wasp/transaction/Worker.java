package org.ixretia.wasp.transaction;

/**
 * The work done inside a transaction.
 */
public interface Worker {

    /**
     * Does the work and returns its result.
     */
    public Object work() throws Exception;
}
