package com.ixretia.util;

/**
 * A {@link ReentrantLock} owned by a thread, built on the monitor of this object.
 */
public class ReentrantThreadLockImpl implements ReentrantLock {

    private final String name;

    /**
     * The thread holding the lock, or null.
     */
    private Thread owner;

    /**
     * How often the owner holds the lock.
     */
    private int holds;

    /**
     * @param name name of the lock, shown by toString
     */
    public ReentrantThreadLockImpl(String name) {
        this.name = name;
    }

    public synchronized void lock() {
        Thread current = Thread.currentThread();
        boolean interrupted = false;
        while (owner != null && owner != current) {
            try {
                wait();
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        owner = current;
        holds++;
        if (interrupted) {
            current.interrupt();
        }
    }

    public synchronized void unlock() {
        checkOwner();
        if (--holds == 0) {
            owner = null;
            notifyAll();
        }
    }

    public synchronized void unlock(int level) {
        checkOwner();
        if (level > holds) {
            throw new IllegalMonitorStateException("Lock " + name + " is held only " + holds + " times");
        }
        for (int i = 0; i < level; i++) {
            unlock();
        }
    }

    public Condition newCondition() {
        return new ConditionImpl();
    }

    private void checkOwner() {
        if (owner != Thread.currentThread()) {
            throw new IllegalMonitorStateException("Lock " + name + " is not held by " + Thread.currentThread().getName());
        }
    }

    public String toString() {
        return "ReentrantThreadLock[" + name + ", owner=" + owner + ", holds=" + holds + "]";
    }

    /**
     * Waits on the monitor of the lock, so that a signal given while the lock is held cannot
     * get lost.
     */
    private class ConditionImpl implements Condition {

        public void signal() {
            synchronized (ReentrantThreadLockImpl.this) {
                checkOwner();
                ReentrantThreadLockImpl.this.notifyAll();
            }
        }

        public void await(long timeout) throws InterruptedException {
            synchronized (ReentrantThreadLockImpl.this) {
                checkOwner();
                Thread current = Thread.currentThread();
                int saved = holds;
                owner = null;
                holds = 0;
                ReentrantThreadLockImpl.this.notifyAll();
                InterruptedException interrupted = null;
                try {
                    ReentrantThreadLockImpl.this.wait(timeout);
                } catch (InterruptedException e) {
                    interrupted = e;
                }
                while (owner != null) {
                    try {
                        ReentrantThreadLockImpl.this.wait();
                    } catch (InterruptedException e) {
                        interrupted = e;
                    }
                }
                owner = current;
                holds = saved;
                if (interrupted != null) {
                    throw interrupted;
                }
            }
        }
    }
}
