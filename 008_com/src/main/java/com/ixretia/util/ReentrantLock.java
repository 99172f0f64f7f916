package com.ixretia.util;

/**
 * A lock that the thread holding it may take again; it is free when every lock() has been
 * matched by an unlock().
 */
public interface ReentrantLock {

    /**
     * Takes the lock, waiting while another thread holds it.
     */
    public void lock();

    /**
     * Releases the lock once.
     *
     * @exception IllegalMonitorStateException the current thread does not hold the lock
     */
    public void unlock();

    /**
     * Releases the lock the given number of times.
     *
     * @exception IllegalMonitorStateException the current thread does not hold the lock that often
     */
    public void unlock(int level);

    /**
     * Returns a new condition bound to this lock.
     */
    public Condition newCondition();
}
