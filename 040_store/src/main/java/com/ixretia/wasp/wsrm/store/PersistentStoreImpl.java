/*
 * Base for the store classes. It holds the local WASP instance number and the shared
 * PersistenceManager, and supplies helpers for object insert, object update and raw SQL update.
 * The helpers turn persistence, SQL and database exceptions into
 * PersistentStorePersistenceException. insertCommon, updateCommon and updateSqlCommon run inside
 * the ensureTx/suspendTx pair. updateSqlCommonStatic needs no instance and runs its statement in a
 * read-write transaction that it begins and commits itself.
 */
package com.ixretia.wasp.wsrm.store;

import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.PersistenceSqlException;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.PersistentFieldFilter;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.ixretia.wasp.transaction.db.DbTerminator;

/**
 * Base class for all persistent storage classes, does common initialization tasks.
 */
public abstract class PersistentStoreImpl {

    protected static final PersistenceManager persMgr = PersistenceManager.getInstance();

    /**
     * Instance number that subclasses stamp on records and use in their instance conditions.
     */
    protected final int waspInstance;


    PersistentStoreImpl(int _waspInstance) {
        this.waspInstance = _waspInstance;
    }



    final void insertCommon(final Object obj) throws PersistentStorePersistenceException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            persMgr.insert(obj);
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }
    

    /**
     * Returns the row count reported by the persistence manager; callers use 0 to detect a missing
     * record.
     */
    final int updateCommon(final Object obj, final PersistentFieldFilter updateSpec) throws PersistentStorePersistenceException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            return persMgr.update(obj, updateSpec);
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }


    /**
     * Wraps the static helper in the ensureTx/suspendTx pair for callers that have an instance.
     */
    final int updateSqlCommon(final String pstmtSql, final Constant[] parameters) throws PersistentStorePersistenceException {
        final DbTerminator terminator = DbTerminatorHelper.ensureTx();

        try {
            return PersistentStoreImpl.updateSqlCommonStatic(pstmtSql, parameters);
        } finally {
            DbTerminator.suspendTx(terminator);
        }
    }



    final static int updateSqlCommonStatic(final String pstmtSql, final Constant[] parameters) throws PersistentStorePersistenceException {
        try {
            TransactionManager txMgr =  persMgr.getDatabase().getTransactionManager();
            // The static helper opens its own read-write transaction, so each call commits its
            // statement on its own.
            txMgr.beginReadWrite();
            boolean ok = false;
            try {
                ConnectionMonitor conn = txMgr.getConnection();
                PreparedStatement pstmt = null;
                int rowCount;
                try {
                    pstmt = conn.prepareStatement(pstmtSql);
                    // A null parameter array binds nothing, for statements without placeholders.
                    // Otherwise element i is bound to JDBC position i+1, since JDBC positions
                    // start at 1.
                    if (parameters != null) {
                        for (int i = 0; i < parameters.length; i++) {
                            parameters[i].setPrepStmtParam(pstmt, i+1);
                        }
                    }
                    rowCount = pstmt.executeUpdate();
                } finally {
                    // Closed before commit, and also when prepare or execute throws, as long as
                    // the statement was created.
                    if (pstmt != null) {
                        conn.close(pstmt);
                    }
                }

                txMgr.commit();
                // Set only after commit succeeds, so a failure in prepare, bind, execute or commit
                // itself leads to rollback.
                ok = true;
                return rowCount;

            } finally {
                if (! ok) {
                    txMgr.rollback();
                }
            }

        } catch (SQLException e) {
            // SQL and database core exceptions are first wrapped in their persistence
            // counterparts, so every failure reaches callers as
            // PersistentStorePersistenceException.
            throw new PersistentStorePersistenceException(new PersistenceSqlException(e));
        } catch (DatabaseCoreException e) {
            throw new PersistentStorePersistenceException(new PersistenceDbCoreException(e));
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }

    }    

}
