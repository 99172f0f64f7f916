package com.ixretia.wasp.wsrm.store;

import com.ixretia.database.DatabaseCoreException;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;

import org.ixretia.wasp.transaction.CurrentTransaction;
import org.ixretia.wasp.transaction.PropagationContext;
import org.ixretia.wasp.transaction.Terminator;
import org.ixretia.wasp.transaction.db.DbTerminator;

/**
 * Joins the database work of a store operation to the runtime transaction of the calling thread.
 */
final class DbTerminatorHelper {

    private DbTerminatorHelper() {
    }

    /**
     * Outside a runtime transaction returns null (the operation commits on its own). Inside one,
     * the transaction gets a {@link DbTerminator} (the first time) whose database transaction is
     * attached to the thread; the caller detaches it with {@link DbTerminator#suspendTx}.
     */
    static DbTerminator ensureTx() throws PersistentStorePersistenceException {
        PropagationContext ctx = CurrentTransaction.getPropagationContext();
        if (ctx == null) {
            return null;
        }
        try {
            DbTerminator terminator;
            synchronized (ctx) {
                Terminator current = ctx.getTerminator();
                if (current instanceof DbTerminator) {
                    terminator = (DbTerminator) current;
                } else if (current == null) {
                    terminator = new DbTerminator(PersistenceManager.getInstance().getDatabase().getTransactionManager());
                    ctx.setTerminator(terminator);
                } else {
                    return null;
                }
            }
            terminator.resumeTx();
            return terminator;
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(new PersistenceDbCoreException(e));
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }
}
