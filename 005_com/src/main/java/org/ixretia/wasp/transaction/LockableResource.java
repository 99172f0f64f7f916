package org.ixretia.wasp.transaction;

/**
 * A transactional resource that is locked for the transaction using it.
 */
public interface LockableResource extends Resource {

    /**
     * Takes the resource's lock, waiting for it when another thread holds it.
     */
    public void lock();

    /**
     * Releases the resource's lock.
     */
    public void unlock();
}
