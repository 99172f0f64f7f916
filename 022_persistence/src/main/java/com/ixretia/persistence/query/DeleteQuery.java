/*
 * Deletes the rows of one mapped table that match a condition expression. The constructor checks
 * that the condition touches exactly one class and builds the parameterised DELETE once; execute
 * then runs it inside its own read-write transaction, binding the condition's constants in order,
 * and returns the affected row count.
 */
package com.ixretia.persistence.query;

import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.ClassParser;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.PersistenceSqlException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Set;

public class DeleteQuery {

    private Expression condition;

    private Class usedClass;

    private Expression.PreparedSql prepSql;

    public DeleteQuery(Expression condition) {
        this.condition = condition;

        // A single DELETE FROM names one table, so a condition referencing zero or several classes
        // is rejected here rather than at execution.
        Set usedClasses = condition.usedClasses();

        if (usedClasses.size() != 1)
            throw new IllegalArgumentException("Condition must use exactly 1 class");

        usedClass = (Class) usedClasses.iterator().next();
        prepSql = toSql();
    }

    public int execute() throws PersistenceException {
        try {
            PersistenceManager persMgr = PersistenceManager.getInstance();
            TransactionManager txMgr = persMgr.getDatabase().
                    getTransactionManager();

            // Set only after commit succeeds; the finally block below rolls back on any failure,
            // including one thrown by commit itself.
            boolean ok = false;
            try {
                txMgr.beginReadWrite();

                ConnectionMonitor conn = txMgr.getConnection();
                PreparedStatement pstmt = null;
                int affectedRows = 0;
                try {
                    pstmt = conn.prepareStatement(prepSql.sqlScript);
                    Query.setConstantsInPrepStmt(prepSql.constants, pstmt);
                    affectedRows = pstmt.executeUpdate();
                } finally {
                    if (pstmt != null)
                        conn.close(pstmt);
                }

                txMgr.commit();
                ok = true;
                return affectedRows;
            } finally {
                if (!ok)
                    txMgr.rollback();
            }
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

    private Expression.PreparedSql toSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("DELETE FROM ");
        sb.append(ClassParser.getTableNameFor(usedClass));
        sb.append(" WHERE ");

        // The condition's constants are reused unchanged, since the DELETE prefix adds no
        // placeholders and their order still matches the ? marks.
        Expression.PreparedSql prepSql = condition.toPreparedSql();
        List constants = prepSql.constants;
        sb.append(prepSql.sqlScript);

        return new Expression.PreparedSql(sb.toString(), constants);
    }

    public String toString() {
        return prepSql.toString();
    }

}
