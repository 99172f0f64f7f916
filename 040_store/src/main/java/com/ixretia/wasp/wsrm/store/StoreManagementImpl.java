/*
 * Static helpers and small utilities shared by the store management classes. SQL updates are
 * passed to PersistentStoreImpl.updateSqlCommonStatic, and persistence exceptions become store
 * exceptions. clearTables removes this instance's rows from the given tables in one committed
 * transaction and reports failures as unchecked exceptions.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.query.Constant;
import com.ixretia.persistence.query.DeleteQuery;
import com.ixretia.persistence.query.Expression;
import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;

/**
 * This abstract class contains common implementation functions shared between all persistent store management
 * implementations.
 */
abstract class StoreManagementImpl {

    private static Category log = Category.getCategory(
            "com.ixretia.wasp.persistentstore.DbPersistentStoreManagement"
    );

    /**
     * Each list element must be a Constant. Otherwise toArray into a Constant[] throws
     * ArrayStoreException.
     */
    static final int updateSqlCommon(
            String pstmtSql,
            List parameters
    ) throws PersistentStorePersistenceException {
        return updateSqlCommon(pstmtSql, (Constant[]) parameters.toArray(
                new Constant[parameters.size()]));
    }

    static final int updateSqlCommon(
            String pstmtSql,
            Constant[] parameters
    ) throws PersistentStorePersistenceException {
        return PersistentStoreImpl.updateSqlCommonStatic(pstmtSql, parameters);
    }


    /**
     * Returns the row count reported by the delete.
     */
    final int deleteForWhere(Expression where)
            throws PersistentStoreException {
        try {
            DeleteQuery dq = new DeleteQuery(where);
            return dq.execute();
        } catch (PersistenceException e) {
            throw new PersistentStorePersistenceException(e);
        }
    }

    /**
     * Escapes LIKE wildcards in the prefix, then appends %, so the pattern matches values starting
     * with the literal prefix.
     */
    final String createPrefixForLike(String prefix) {
        prefix = PersistentField.escapeLikePattern(prefix);
        return prefix + "%";
    }

    /**
     * Deletes only rows whose waspInstancePK equals this instance's number, table by table with
     * one statement, and returns the total. For example, 3 rows from one table and 2 from another
     * return 5.
     */
    static int clearTables(PersistentClass[] tables) {
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            TransactionManager tm = pm.getDatabase().getTransactionManager();
            tm.beginReadWrite();
            boolean ok = false;
            try {
                ConnectionMonitor conn = tm.getConnection();
                Statement stmt = null;
                int deletedRows = 0;
                try {
                    stmt = conn.createStatement();
                    for (int i = 0; i < tables.length; i++) {

                        // The instance number is an int from WaspInstanceHelper, concatenated into
                        // the WHERE clause. The column name is written out and must exist in every
                        // table passed in.
                        deletedRows += stmt.executeUpdate("DELETE FROM " + tables[i].getName() + " WHERE " +
                                "waspInstancePK=" + WaspInstanceHelper.getWaspInstance());
                    }
                } finally {
                    // The statement is closed through the connection monitor even if a delete
                    // fails partway.
                    if (stmt != null) {
                        conn.close(stmt);
                    }
                }
                tm.commit();
                ok = true;
                // ok is already true, so the outer finally does not roll back the committed
                // deletes.
                return deletedRows;
            } finally {
                if (!ok) {
                    tm.rollback();
                }
            }

        } catch (PersistenceDbCoreException e) {
            log.warn("Clean failed", e);
            throw new RuntimeWrappedException(e);
        } catch (DatabaseCoreException e) {
            log.warn("Clean failed", e);
            throw new RuntimeWrappedException(e);
        }catch (SQLException e) {
            log.warn("Clean failed", e);
            throw new RuntimeWrappedException(e);
        }
    }

}
