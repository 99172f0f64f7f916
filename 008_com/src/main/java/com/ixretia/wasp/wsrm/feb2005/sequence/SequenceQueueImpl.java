/*
 * Runs one daemon thread per queue that waits for the earliest-expiring sequence in a persistent
 * expiration queue and expires it when its time comes. Callers pass a priority equal to the
 * negated expiry time in milliseconds, so a larger priority means an earlier expiry. insert() and
 * update() write the persistent queue and wake the thread through a signal counter and a
 * condition. get() reads the head, returns it if due, and otherwise waits until the head's expiry
 * or the next signal; run() then removes the entry and the stored sequence and expires the
 * sequence through its registry. One static lockable resource is shared by all instances, while
 * each instance is also handed to Template.invoke, where its begin() and rollback() snapshot and
 * restore maxPriority.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import com.garnetor.debug.Category;
import com.ixretia.util.Condition;
import com.ixretia.util.ReentrantLock;
import com.ixretia.util.ReentrantThreadLockImpl;
import com.ixretia.wasp.wsrm.feb2005.Module;

import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.transaction.Template;
import org.ixretia.wasp.transaction.Worker;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.SequenceQueue;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.PersistentSequenceQueue;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class SequenceQueueImpl extends Thread implements SequenceQueue {

    protected static final Category log = Category.getCategory(SequenceQueueImpl.class.getName());

    private final String queueID;

    /**
     * The priority (expire date) of the queue tail.
     */
    private long maxPriority = Long.MIN_VALUE;

    /**
     * Counts signals, so a signal sent while get() is outside the wait is not missed.
     */
    private volatile long signals;

    /**
     * Shared by every instance and passed to Template.invoke in each queue operation; it holds a
     * single reentrant lock named queue and its transaction callbacks are empty, so it carries no
     * state to restore.
     */
    private static final LockableResource resource = new LockableResource() {

        private ReentrantLock lock = new ReentrantThreadLockImpl("queue");

        public void lock() {
            lock.lock();
        }

        public void unlock() {
            lock.unlock();
        }

        public void begin() {
        }

        public void commit() {
        }

        public void rollback() {
        }
    };

    /**
     * Locking support.
     */
    private final ReentrantLock lock;

    /**
     * Locking support
     */
    private final Condition cond;


    /**
     * Used locally in begin() and rollback()
     */
    long maxPriorityClone;


    public static final LockableResource getResource() {
        return resource;
    }


    /**
     * The thread is named after the queue and made a daemon so it does not keep the JVM alive; the
     * per-queue lock and its condition are what get() waits on and signal() notifies.
     */
    public SequenceQueueImpl(String queueID) {
        setName(queueID);
        setDaemon(true);
        this.queueID = queueID;
        this.lock = new ReentrantThreadLockImpl(queueID);
        this.cond = this.lock.newCondition();
    }


    public void insert(final OneWaySequence sequence, final long priority) throws SequenceException {
        try {

            // Passing this instance alongside the shared resource lets its begin() and rollback()
            // cover the maxPriority change made in the worker.
            Template.invoke(new LockableResource[]{resource, this},
                    null,
                    new Worker() {
                        public Object work() throws PersistentStoreException {

                            // enqueue
                            Module.getSequenceQueue().enqueueSequence(sequence.getID(), sequence.isOutput(), queueID,
                                    priority);

                            // Priorities are negated expiry times, so priority >= maxPriority
                            // means this entry expires no later than any seen since the last
                            // reset; e.g. with maxPriority -9000 a new priority of -5000 (expiring
                            // at 5000) signals, since the thread may be sleeping until 9000, while
                            // -12000 does not.
                            if (priority >= maxPriority) {
                                maxPriority = priority;
                                // signal writer
                                signal();
                            }
                            return null;
                        }
                    },
                    null
            );
        } catch (SequenceException e) {
            // A SequenceException is rethrown as is; any other failure, including store errors, is
            // wrapped with the sequence and the queue named.
            throw e;
        } catch (Exception e) {
            throw new SequenceException("Error putting sequence " + sequence + " to the " + queueID, e);
        }
    }


    /**
     * Same transaction layout as insert(), but rewrites the priority of an entry already in the
     * persistent queue.
     */
    public void update(final OneWaySequence sequence, final long priority) throws SequenceException {
        try {

            Template.invoke(new LockableResource[]{resource, this},
                    null,
                    new Worker() {
                        public Object work() throws PersistentStoreException {

                            // update
                            Module.getSequenceQueue().updateSequence(sequence.getID(), sequence.isOutput(), queueID,
                                    priority);

                            // Same signalling rule as insert(), so moving an expiry earlier also
                            // wakes the waiting thread. Moving it later resets maxPriority, so the
                            // next insert or update signals.
                            if (priority >= maxPriority) {
                                maxPriority = priority;
                                // signal writer
                                signal();
                            } else {
                                maxPriority = Long.MIN_VALUE;
                            }
                            return null;
                        }
                    },
                    null
            );
        } catch (SequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new SequenceException("Error putting sequence " + sequence + " to the " + queueID, e);
        }
    }


    /**
     * Gets the first sequence from the queue
     *
     * @throws Exception
     */
    private PersistentSequenceQueue.QueueRecord get() throws Exception {
        // Each pass reads the head under the shared resource, then waits under this queue's own
        // lock; the loop leaves only by returning a due record or by an exception, such as an
        // InterruptedException from await().
        for (; ;) {
            // The counter is captured before the head is read; if a signal lands between the read
            // and the lock below, the counts differ and the wait is skipped, so the new head is
            // read at once.
            long seen = signals;
            PersistentSequenceQueue.QueueRecord qr = (PersistentSequenceQueue.QueueRecord) Template.invoke(resource,
                    null,
                    new Worker() {
                        public Object work() throws PersistentStoreException {
                            return Module.getSequenceQueue().getFirstSequence(queueID);
                        }
                    },
                    null
            );

            long timeToWithdraw;

            // the queue is not empty
            if (qr != null) { // there is a sequence waiting for a expiration
                // Priority is the negated expiry, so this is expiry minus now in milliseconds;
                // e.g. priority -10000 at time 7000 gives 3000 and a wait, while at time 12000 it
                // gives -2000 and the record is returned.
                timeToWithdraw = -qr.getPriority() - System.currentTimeMillis();
                if (timeToWithdraw <= 0) { // expire the sequence
                    return qr;
                }
            } else { // the queue is empty
                timeToWithdraw = 0;
            }

            // the queue is empty ||
            // there is time to withdraw
            lock();
            try {
                if (seen == signals) {
                    await(timeToWithdraw);
                }
            } finally {
                unlock();
            }
        }
    }


    /**
     * Runs under the shared resource only: resets maxPriority so the next insert or update signals
     * the thread, then deletes the sequence from the input or output store chosen by isOutput and
     * from the persistent queue.
     */
    public void remove(final String sequenceId, final boolean isOutput) throws SequenceException {

        final SequenceStore sequenceStore = isOutput ? Module.getOutputSequenceStore() : Module.getInputSequenceStore();

        try {
            Template.invoke(resource,
                    null,
                    new Worker() {
                        public Object work() throws PersistentStoreException {
                            maxPriority = Long.MIN_VALUE;
                            sequenceStore.removeSequence(sequenceId);
                            Module.getSequenceQueue().removeSequence(sequenceId, isOutput);
                            return null;
                        }
                    },
                    null
            );
        } catch (SequenceException e) {
            throw e;
        } catch (Exception e) {
            throw new SequenceException("Error removing " + (isOutput ? "out" : "in") + "put sequence " + sequenceId
                    + " from the " + queueID, e);
        }
    }


    /**
     * Loops for the life of the thread: get() blocks until a sequence is due, then the sequence is
     * expired inside the registry that matches its direction. Any get() failure other than an
     * interrupt is logged and retried after one second; an interrupt ends the thread with an error
     * log.
     */
    public void run() {

        try {
            // endless loop
            for (; ;) {

                PersistentSequenceQueue.QueueRecord sequenceToExpire = null;

                try {
                    sequenceToExpire = get();
                } catch (InterruptedException e) {
                    throw e;
                } catch (Exception e) {
                    log.warn("exception while getting sequence from the " + queueID + " queue", e);
                    Thread.sleep(1000);
                    continue;
                }

                final String sequenceId = sequenceToExpire.getID();
                final boolean output = sequenceToExpire.isOutput();
                IOneWaySequenceRegistry sequenceRegistry = output ? Module.getOutputRegistry()
                        : Module.getInputRegistry();

                try {
                    sequenceRegistry.invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
                        public Object work() throws SequenceException {
                            // Registers the shared queue resource with the current template
                            // invocation before remove() works on the queue.
                            Template.registerNewResource(resource);
                            SequenceImpl sequence;

                            if (output) {
                                sequence = (SequenceImpl) Module.getOutputRegistry().getSequence(sequenceId);
                            } else {
                                sequence = (SequenceImpl) Module.getInputRegistry().getSequence(sequenceId);
                            }

                            // The store record and the queue entry are removed before expire() is
                            // called on the sequence object.
                            remove(sequenceId, output);

                            sequence.expire();
                            return null;
                        }
                    }, null);

                } catch (SequenceException e) {
                    log.debug("An exception when expiring the " + (output ? "out" : "in") + "put sequence " + sequenceId + ".", e);

                    // Fallback when the lookup or expiry fails: the records are removed again and
                    // the registry expires the sequence by ID alone, which also notifies expiry
                    // listeners looked up for a null processing; a failure here is only logged and
                    // the loop goes on.
                    try {
                        remove(sequenceId, output);
                        ((SequenceRegistryImpl) sequenceRegistry).expire(sequenceId, output);
                    } catch (SequenceException ex) {
                        log.warn("An exception when expiring the " + (output ? "out" : "in") + "put sequence "
                                + sequenceId + ".", ex);
                    }

                }
            }
        } catch (InterruptedException e) {
            log.error("The sequence expiration thread has been interrupted", e);
        }
    }


    // notifying mechanizm
    public void lock() {
        this.lock.lock();
    }


    public void unlock() {
        this.lock.unlock();
    }


    /**
     * The counter is bumped before signalling so get() can detect a signal that arrived while it
     * was not yet waiting.
     */
    private void signal() {
        signals++;
        this.cond.signal();
    }


    private void await(long timeout) throws InterruptedException {
        this.cond.await(timeout);
    }


    /**
     * What to do at transaction begin.
     */
    public void begin() {
        // Snapshots maxPriority so rollback() can undo a change made by insert() or update() in a
        // failed transaction.
        maxPriorityClone = maxPriority;
    }


    /**
     * What to do after transaction commit.
     */
    public void commit() {
    }


    /**
     * What to do after transaction rollback.
     */
    public void rollback() {
        maxPriority = maxPriorityClone;
    }


}
