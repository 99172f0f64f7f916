package org.ixretia.wasp.transaction.db;

import com.garnetor.debug.Category;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;

import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.Terminator;

/**
 * Ends the database transaction of a runtime transaction: the database work done while the runtime
 * transaction runs (between {@link #resumeTx} and {@link #suspendTx}, possibly in several threads
 * one after another) is committed or rolled back with it.
 */
public class DbTerminator implements Terminator {

    private static Category log = Category.getCategory(DbTerminator.class.getName());

    private final TransactionManager txManager;

    /** The detached database transaction, or null before the first resume. */
    private Object suspended;
    private boolean begun = false;

    public DbTerminator(TransactionManager txManager) {
        this.txManager = txManager;
    }

    /**
     * Attaches the database transaction to the calling thread, beginning it the first time.
     */
    public synchronized void resumeTx() throws DatabaseCoreException {
        if (!begun) {
            txManager.beginReadWrite();
            begun = true;
        } else {
            txManager.resume(suspended);
            suspended = null;
        }
    }

    /**
     * Detaches the database transaction of the terminator from the calling thread; nothing for null.
     */
    public static void suspendTx(DbTerminator terminator) {
        if (terminator != null) {
            synchronized (terminator) {
                terminator.suspended = terminator.txManager.suspend();
            }
        }
    }

    public synchronized void commit() throws CompletionException {
        if (!begun) {
            return;
        }
        try {
            if (suspended != null) {
                txManager.resume(suspended);
                suspended = null;
            }
            begun = false;
            txManager.commit();
        } catch (Exception e) {
            throw new CompletionException("Database commit failed: " + e.getMessage());
        }
    }

    public synchronized void rollback() {
        if (!begun) {
            return;
        }
        try {
            if (suspended != null) {
                txManager.resume(suspended);
                suspended = null;
            }
            begun = false;
            txManager.rollback();
        } catch (DatabaseCoreException e) {
            log.error("Database rollback failed", e);
        }
    }
}
