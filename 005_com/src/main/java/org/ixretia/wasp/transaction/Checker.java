package org.ixretia.wasp.transaction;

/**
 * Decides, inside a transaction and with the resources locked, whether the work is to be done.
 */
public interface Checker {

    /**
     * Returns false when the work is not to be done.
     */
    public boolean check() throws Exception;
}
