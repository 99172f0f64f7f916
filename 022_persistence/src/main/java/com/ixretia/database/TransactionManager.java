package com.ixretia.database;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Transactions bound to the calling thread. beginReadWrite or beginReadOnly takes a connection from
 * the database's pool (auto-commit off) for the thread; commit, rollback and end finish the
 * transaction and give the connection back. A begin inside a running transaction joins it: only
 * the outermost commit, rollback or end finishes it, and a rollback of an inner one makes the
 * outer commit roll back.
 */
public class TransactionManager {

    private Database database;

    /**
     * Transaction state of the current thread, or null outside a transaction.
     */
    private ThreadLocal current = new ThreadLocal();

    private static class Tx {
        ConnectionMonitor connection;
        boolean readOnly;
        int depth;
        boolean rollbackOnly;
    }

    TransactionManager(Database database) {
        this.database = database;
    }

    public void beginReadWrite() throws DatabaseCoreException {
        begin(false);
    }

    public void beginReadOnly() throws DatabaseCoreException {
        begin(true);
    }

    private void begin(boolean readOnly) throws DatabaseCoreException {
        Tx tx = (Tx) current.get();
        if (tx != null) {
            tx.depth++;
            return;
        }
        ConnectionMonitor conn = database.acquire();
        try {
            conn.getConnection().setAutoCommit(false);
        } catch (SQLException e) {
            database.release(conn);
            throw new DatabaseCoreException("Cannot begin transaction", e);
        }
        tx = new Tx();
        tx.connection = conn;
        tx.readOnly = readOnly;
        tx.depth = 1;
        current.set(tx);
    }

    /**
     * Returns the connection of the thread's running transaction.
     */
    public ConnectionMonitor getConnection() throws DatabaseCoreException {
        return getTx().connection;
    }

    /**
     * Commits the outermost transaction (rolls it back when an inner one was rolled back).
     */
    public void commit() throws SQLException, DatabaseCoreException {
        Tx tx = getTx();
        if (--tx.depth > 0) {
            return;
        }
        try {
            Connection c = tx.connection.getConnection();
            if (tx.rollbackOnly) {
                c.rollback();
                throw new DatabaseCoreException("Transaction was marked for rollback");
            }
            c.commit();
        } finally {
            finish(tx);
        }
    }

    public void rollback() throws DatabaseCoreException {
        Tx tx = getTx();
        if (--tx.depth > 0) {
            tx.rollbackOnly = true;
            return;
        }
        try {
            tx.connection.getConnection().rollback();
        } catch (SQLException e) {
            throw new DatabaseCoreException("Rollback failed", e);
        } finally {
            finish(tx);
        }
    }

    /**
     * Ends a transaction without committing: read-only work, or work to be discarded.
     */
    public void end() throws DatabaseCoreException {
        Tx tx = getTx();
        if (tx.depth > 1) {
            // inside an enclosing transaction: that one decides, nothing was changed here
            tx.depth--;
            return;
        }
        rollback();
    }

    /**
     * Detaches the running transaction from the calling thread (its connection stays lent) and
     * returns it for {@link #resume}; null when none runs.
     */
    public Object suspend() {
        Tx tx = (Tx) current.get();
        current.set(null);
        return tx;
    }

    /**
     * Attaches a transaction that {@link #suspend} detached to the calling thread.
     */
    public void resume(Object suspended) throws DatabaseCoreException {
        if (current.get() != null) {
            throw new DatabaseCoreException("A transaction already runs in this thread");
        }
        current.set(suspended);
    }

    /**
     * Whether the calling thread runs a transaction.
     */
    public boolean isActive() {
        return current.get() != null;
    }

    private Tx getTx() throws DatabaseCoreException {
        Tx tx = (Tx) current.get();
        if (tx == null) {
            throw new DatabaseCoreException("No transaction is running in this thread");
        }
        return tx;
    }

    private void finish(Tx tx) {
        current.set(null);
        try {
            tx.connection.getConnection().setAutoCommit(true);
        } catch (SQLException ignored) {
            // the pool checks the connection again when it is lent
        }
        database.release(tx.connection);
    }
}
