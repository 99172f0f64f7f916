package org.ixretia.wasp.transaction;

/**
 * The transaction of the current thread. At most one transaction runs in a thread, and at most
 * getMaximumTransactions() run at once; begin waits for a free slot.
 */
public class CurrentTransaction {

    /** Default limit of transactions running at once. */
    public static final int DEFAULT_MAXIMUM_TRANSACTIONS = 50;

    private static final ThreadLocal current = new ThreadLocal();

    private static final Object slots = new Object();

    private static int maximumTransactions = DEFAULT_MAXIMUM_TRANSACTIONS;

    private static int runningTransactions = 0;

    private CurrentTransaction() {
    }

    /**
     * Returns the propagation context of the current thread's transaction, or null.
     */
    public static PropagationContext getPropagationContext() {
        return (PropagationContext) current.get();
    }

    /**
     * Begins a transaction in the current thread, waiting while the limit of running
     * transactions is reached.
     */
    public static void begin() throws SubtransactionsUnavailable {
        if (current.get() != null) {
            throw new SubtransactionsUnavailable("A transaction is already associated with the current thread");
        }
        synchronized (slots) {
            while (runningTransactions >= maximumTransactions) {
                try {
                    slots.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IllegalStateException("Interrupted while waiting for a transaction slot");
                }
            }
            runningTransactions++;
        }
        current.set(new PropagationContext());
    }

    /**
     * Commits the current thread's transaction: the listeners are called before completion, then
     * the terminator commits, then the listeners are told the result. When a listener or the
     * terminator fails, the transaction is rolled back and the CompletionException is thrown.
     */
    public static void commit() throws NoTransaction, CompletionException {
        PropagationContext ptx = getPropagationContext();
        if (ptx == null) {
            throw new NoTransaction("No transaction is associated with the current thread");
        }
        try {
            try {
                ptx.callTransactionListenersBeforeCompletion();
                Terminator terminator = ptx.getTerminator();
                if (terminator != null) {
                    terminator.commit();
                }
            } catch (CompletionException e) {
                Terminator terminator = ptx.getTerminator();
                if (terminator != null) {
                    terminator.rollback();
                }
                ptx.callTransactionListenersAfterCompletion(
                        PropagationContext.TransactionListener.TRANSACTION_ROLLBACKED);
                throw e;
            }
            ptx.callTransactionListenersAfterCompletion(PropagationContext.TransactionListener.TRANSACTION_COMMITED);
        } finally {
            end();
        }
    }

    /**
     * Rolls back the current thread's transaction and tells the listeners.
     */
    public static void rollback() throws NoTransaction {
        PropagationContext ptx = getPropagationContext();
        if (ptx == null) {
            throw new NoTransaction("No transaction is associated with the current thread");
        }
        try {
            Terminator terminator = ptx.getTerminator();
            if (terminator != null) {
                terminator.rollback();
            }
            ptx.callTransactionListenersAfterCompletion(PropagationContext.TransactionListener.TRANSACTION_ROLLBACKED);
        } finally {
            end();
        }
    }

    /**
     * Returns the limit of transactions running at once.
     */
    public static int getMaximumTransactions() {
        synchronized (slots) {
            return maximumTransactions;
        }
    }

    /**
     * Sets the limit of transactions running at once; it must be at least 1.
     */
    public static void setMaximumTransactions(int maximum) {
        if (maximum < 1) {
            throw new IllegalArgumentException("The maximum of transactions must be at least 1: " + maximum);
        }
        synchronized (slots) {
            maximumTransactions = maximum;
            slots.notifyAll();
        }
    }

    private static void end() {
        current.set(null);
        synchronized (slots) {
            runningTransactions--;
            slots.notifyAll();
        }
    }
}
