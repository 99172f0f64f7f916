package com.ixretia.util;

/**
 * A condition of a {@link ReentrantLock} that threads holding the lock wait for.
 */
public interface Condition {

    /**
     * Wakes the threads waiting for this condition. The caller holds the lock.
     */
    public void signal();

    /**
     * Releases the lock completely, waits until signalled, the timeout (ms, 0 for none) elapses
     * or the thread is interrupted, and then takes the lock again as often as it was held. It
     * may return early; callers check their state again.
     *
     * @exception InterruptedException the thread was interrupted while waiting
     * @exception IllegalMonitorStateException the current thread does not hold the lock
     */
    public void await(long timeout) throws InterruptedException;
}
