/*
 * Keeps a transaction's terminator and its listeners, and notifies those listeners before and
 * after completion. Listeners are added under the list's lock. Each notification walks a copy
 * taken under that lock, so a listener added during a callback is not called in that pass.
 */
package org.ixretia.wasp.transaction;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Propagation context of a transaction. Holds its terminator and the registered transaction listeners.
 * 
 */
public class PropagationContext {
    private Terminator terminator;
    /**
     * Also serves as the lock for adding listeners and for copying them.
     */
    private final LinkedList transactionListeners = new LinkedList();

    private static final org.ixretia.logging.Category log = org.ixretia.logging.Category
            .getCategory("org.ixretia.wasp.transaction.PropagationContext");

    public void setTerminator(Terminator terminator) {
        this.terminator = terminator;
    }

    public Terminator getTerminator() {
        return terminator;
    }

    public void addTransactionListener(TransactionListener transactionListener) {
        synchronized (transactionListeners) {
            transactionListeners.add(transactionListener);
        }
    }

    /**
     * An exception from a listener stops the pass, so later listeners are not told, and the
     * exception reaches the caller.
     */
    protected void callTransactionListenersBeforeCompletion() throws CompletionException {
        Iterator i = getListenersClone().iterator();
        while (i.hasNext()) {
            ((TransactionListener)i.next()).beforeCompletion(this);
        }
    }

    protected void callTransactionListenersAfterCompletion(int result) {
        Iterator i = getListenersClone().iterator();
        while (i.hasNext()) {
            // Each listener is guarded on its own, so one failing listener is logged and the rest
            // are still called.
            try {
                ((TransactionListener)i.next()).afterCompletion(this, result);
            } catch (Throwable e) {
                log.error(
                        "During the transaction after-completion stage an exception has been caught (the listener may not be processed correctly)",
                        e);
            }
        }
    }

    /**
     * Gets clone of listeners.
     * 
     * @return the list with clone
     */
    private final List getListenersClone() {
        List list;
        synchronized (transactionListeners) {
            // Cloning under the lock gives a snapshot that can be iterated without holding the
            // lock.
            list = (List)transactionListeners.clone();
        }
        return list;
    }

    public String toString() {
        // Uses the identity hash, so distinct contexts print differently.
        return "PropagationContext(" + System.identityHashCode(this) + ")";
    }

    public static interface TransactionListener {
        /**
         * Values passed as statusAfterCompletion.
         */
        public static final int TRANSACTION_COMMITED = 0;
        public static final int TRANSACTION_ROLLBACKED = 1;

        public void beforeCompletion(PropagationContext transaction) throws CompletionException;

        public void afterCompletion(PropagationContext transaction, int statusAfterCompletion);
    }
}
