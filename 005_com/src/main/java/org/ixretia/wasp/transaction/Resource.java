package org.ixretia.wasp.transaction;

/**
 * State that takes part in a transaction: changes made after begin are kept by commit and undone
 * by rollback.
 */
public interface Resource {

    /**
     * Starts a unit of work on the resource.
     */
    public void begin();

    /**
     * Keeps the changes made since begin.
     */
    public void commit();

    /**
     * Undoes the changes made since begin.
     */
    public void rollback();
}
