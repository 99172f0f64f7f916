/*
 * Builds a SQL SELECT from a result class, an optional condition expression, ordering, field
 * filter and row limit, and runs it inside a read-only transaction, returning an iterator that
 * maps rows to objects. The constructors only record that description, and toSql assembles the
 * column list, the FROM tables, the WHERE clause with its bound constants and the ORDER BY on each
 * call. execute keeps its transaction and statement in fields until close is called, and a new
 * execute first closes the previous one. countRows uses a transaction of its own and refuses to
 * run while an execute is open. The retrying execute repeats the plain execute for as long as the
 * RetryPolicy allows.
 */
package com.ixretia.persistence.query;

import com.garnetor.debug.Category;
import com.ixretia.database.ConnectionMonitor;
import com.ixretia.database.DatabaseCoreException;
import com.ixretia.database.TransactionManager;
import com.ixretia.persistence.ClassParser;
import com.ixretia.persistence.PersistenceDbCoreException;
import com.ixretia.persistence.PersistenceException;
import com.ixretia.persistence.PersistenceManager;
import com.ixretia.persistence.PersistenceSqlException;
import com.ixretia.persistence.ResultSetIterator;
import com.ixretia.persistence.RetryPolicy;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Default implemnetation of SELECT query.
 */
public final class Query {
    private static Category log = Category.getCategory(Query.class.getName());

    /**
     * Class of objects this query returns.
     */
    private Class resultType;

    /**
     * Condition for operations, only objects matching it are returned.
     */
    private Expression condition;

    /**
     * Order by definition.
     */
    private OrderBy order;

    /**
     * Set of classes (each is mapped to 1 table) involved in the query.
     * Element type is <tt>java.lang.Class</tt>.
     */
    private Set usedClasses;

    /**
     * Result set limit.
     */
    private int limit;

    /**
     * Field filter.
     */
    private PersistentFieldFilter filter;

    // Constructors ------------------------------------------------------------
    public Query(Expression condition) {
        this(condition, (PersistentFieldFilter) null);
    }

    /**
     * The result type is taken from the condition, so the condition must use exactly one class; a
     * condition spanning two classes throws IllegalArgumentException, and a null condition fails
     * with NullPointerException on the usedClasses call.
     */
    public Query(Expression condition, PersistentFieldFilter fieldFilter) {
        usedClasses = condition.usedClasses();
        if (usedClasses.size() != 1) {
            throw new IllegalArgumentException(
                "Condition not using 1 class: " + usedClasses
            );
        }
        resultType = (Class) usedClasses.iterator().next();
        this.condition = condition;
        this.order = null;
        this.limit = 0;
        this.filter = fieldFilter;
    }

    public Query(Class resultType) {
        this(resultType, null, null, 0);
    }

    public Query(Class resultType, OrderBy order) {
        this(resultType, order, null, 0);
    }

    public Query(Class resultType, OrderBy order, int limit) {
        this(resultType, order, null, limit);
    }

    public Query(Class resultType, PersistentFieldFilter fieldFilter) {
        this(resultType, null, fieldFilter, 0);
    }

    public Query(Class resultType, OrderBy order, PersistentFieldFilter fieldFilter) {
        this(resultType, order, fieldFilter, 0);
    }

    /**
     * Without a condition every row of resultType is selected, and usedClasses is a singleton so
     * FROM names only that table. A limit of zero or less means no row cap, since execute sets max
     * rows only when the limit is positive.
     */
    public Query(
        Class resultType,
        OrderBy order,
        PersistentFieldFilter fieldFilter,
        int limit
    ) {
        if (resultType == null) {
            throw new NullPointerException("Param 'resultType' is null");
        }
        this.resultType = resultType;
        this.condition = null;
        this.order = order;
        this.usedClasses = Collections.singleton(resultType);
        this.limit = limit;
        this.filter = fieldFilter;
    }

    public Query(Expression condition, Class resultType) {
        this(condition, resultType, null, 0);
    }

    public Query(Expression condition, Class resultType, OrderBy order) {
        this(condition, resultType, order, 0);
    }

    public Query(Expression condition, Class resultType, OrderBy order, int limit) {
        this(condition, resultType, order, null, limit);
    }

    public Query(
        Expression condition,
        Class resultType,
        OrderBy order,
        PersistentFieldFilter fieldFilter
    ) {
        this(condition, resultType, order, fieldFilter, 0);
    }

    /**
     * FROM lists every class the condition uses, which may include tables other than resultType,
     * while the selected columns still come only from resultType's persistent fields.
     */
    public Query(
        Expression condition,
        Class resultType,
        OrderBy order,
        PersistentFieldFilter fieldFilter,
        int limit
    ) {
        if (condition == null) {
            throw new NullPointerException("Param 'condition' is null");
        }
        if (resultType == null) {
            throw new NullPointerException("Param 'resultType' is null");
        }
        this.usedClasses = condition.usedClasses();
        this.condition = condition;
        this.resultType = resultType;
        this.order = order;
        this.limit = limit;
        this.filter = fieldFilter;
    }

    /**
     * Columns are the names of resultType's persistent fields that pass the filter, joined with ",
     * "; for fields id and name with a filter rejecting name this gives "SELECT id FROM ..."
     * followed by the WHERE and ORDER BY parts.
     */
    private Expression.PreparedSql toSql() {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");
        boolean first;
        {
            first = true;
            for (Iterator i = ClassParser.getPersistentFields(resultType).iterator();
                 i.hasNext(); ) {
                Field cfield = (Field) i.next();
                if (filter == null || filter.checkField(cfield)) {
                    if (first) {
                        first = false;
                    } else {
                        sb.append(", ");
                    }
                    sb.append(cfield.getName());
                }
            }
            // If the filter rejects every field the statement would have no columns, so this
            // throws instead of producing "SELECT  FROM".
            if (first) {
                throw new IllegalStateException("No rows in SELECT, all filtered");
            }
        }
        appendFrom(sb);
        // The constants come back in the order of their placeholders in the condition SQL and must
        // be bound in that order.
        List constants = appendWhere(sb);
        appendOrderBy(sb);
        return new Expression.PreparedSql(sb.toString(), constants);
    }

    /**
     * The count variant has no column list and no ORDER BY; only countRows calls it, always with
     * distinct false.
     */
    private Expression.PreparedSql toCountSql(boolean distinct) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT COUNT(");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        sb.append("*) ");
        appendFrom(sb);
        List constants = appendWhere(sb);
        return new Expression.PreparedSql(sb.toString(), constants);
    }

    private void appendFrom(StringBuffer sb) {
        sb.append(" FROM ");
        {
            boolean first = true;
            // Tables appear in the iteration order of usedClasses, separated by ", ".
            for (Iterator i = usedClasses.iterator(); i.hasNext(); ) {
                if (first) {
                    first = false;
                } else {
                    sb.append(", ");
                }
                sb.append(ClassParser.getTableNameFor((Class) i.next()));
            }
        }
    }

    private List appendWhere(StringBuffer sb) {
        List constants;
        if (condition != null) {
            sb.append(" WHERE ");
            Expression.PreparedSql prepSql = condition.toPreparedSql();
            constants = prepSql.constants;
            sb.append(prepSql.sqlScript);
        } else {
            // With no condition there is nothing to bind, so setConstantsInPrepStmt gets an empty
            // list and sets no parameters.
            constants = Collections.EMPTY_LIST;
        }
        return constants;
    }

    private void appendOrderBy(StringBuffer sb) {
        if (order != null) {
            sb.append(" ORDER BY ");
            sb.append(order.toSql());
        }
    }

    /**
     * Returns SQL query string.
     */
    public String toString() {
        // The SQL is rebuilt on each call, so this also throws IllegalStateException when the
        // filter rejects every field.
        return toSql().toString();
    }

    // Operations -------------------------------------------------------
    private TransactionManager txMgr = null;
    private java.sql.PreparedStatement statement = null;
    /**
     * True from the moment a read-only transaction begins in executeInternal until close runs; it
     * makes close act only once and makes countRows refuse to run.
     */
    private boolean shouldClose = false;

    /**
     * Only PersistenceException triggers a retry; runtime exceptions pass straight through. The
     * policy gets the attempt number, counted from 1, and the failure: a negative timeout
     * rethrows, zero retries at once, and a positive value sleeps that many milliseconds first.
     * For example, timeouts 100, 100, -1 give two retries 100 ms apart and then throw the third
     * failure. Each retry uses the loader-less execute.
     */
    public ResultSetIterator execute(RetryPolicy retryPolicy) throws PersistenceException {
        if (retryPolicy == null) {
            throw new NullPointerException("policy must not be null");
        }
        int attempt = 0;

        while (true) {
            try {
                attempt++;
                return execute();
            } catch (PersistenceException pe) {
                long timeOut = retryPolicy.getRetryTimeout(attempt, pe);
                if (timeOut < 0) {
                    throw pe;
                }

                // so that it will be found in logs
                log.warn("Retrying SQL query, last failure: ", pe);

                if (timeOut != 0) try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the interrupt status is kept and the last
                    // failure is rethrown without retrying.
                    log.warn(e);
                    Thread.currentThread().interrupt();
                    throw pe;
                }
                // and continue - that is - retry
            }
        }
    }

    /**
     * Execute this query and returns iterator over resulting objects.
     */
    public ResultSetIterator execute() throws PersistenceException {
        return executeInternal(null);
    }

    public ResultSetIterator execute(ClassLoader loader) throws PersistenceException {
        return executeInternal(loader);
    }

    /**
     * close() runs first, so a previous execute's statement and transaction are released before
     * new ones are opened; one Query holds at most one open result at a time.
     */
    private ResultSetIterator executeInternal(ClassLoader loader)
        throws PersistenceException {
        try {
            close();
            PersistenceManager persMgr = PersistenceManager.getInstance();
            txMgr = persMgr.getDatabase().getTransactionManager();
            txMgr.beginReadOnly();
            // Set right after the transaction begins so that, if preparing or running the
            // statement fails, a later close() still ends the transaction; statement may then be
            // null, which close allows for.
            shouldClose = true;
            ConnectionMonitor connection = txMgr.getConnection();
            Expression.PreparedSql prepSql = toSql();
            statement = connection.prepareStatement(prepSql.sqlScript);
            setConstantsInPrepStmt(prepSql.constants, statement);
            // Max rows is set only for a positive limit; otherwise the statement's default
            // applies.
            if (limit > 0) {
                statement.setMaxRows(limit);
            }
            ResultSet result = statement.executeQuery();
             ResultSetIterator resultIterator;
             if (loader == null) {
                 resultIterator = persMgr.iterate(result, resultType);
             } else {
                resultIterator = persMgr.iterate(result, resultType, loader);
             }
            // The wrapper forwards iteration but refuses removal, since rows come from a read-only
            // transaction.
            return new ResultSetIteratorWrapper(resultIterator);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Returns count of objects this query wuld return
     */
    public int countRows() throws PersistenceException {
        // An open execute must be closed before counting.
        if (shouldClose) {
            throw new IllegalStateException("Cannot count between execute and close");
        }
        try {
            PersistenceManager pm = PersistenceManager.getInstance();
            TransactionManager txMgr = pm.getDatabase().getTransactionManager();
            // The counting transaction is separate from the one execute uses, and the finally
            // block closes its statement and ends it even when the query fails.
            txMgr.beginReadOnly();
            java.sql.PreparedStatement pstmt = null;
            try {
                Expression.PreparedSql prepSql = toCountSql(false);
                pstmt = txMgr.getConnection().prepareStatement(prepSql.sqlScript);
                setConstantsInPrepStmt(prepSql.constants, pstmt);
                ResultSet rs = pstmt.executeQuery();
                // COUNT returns a single row, so the result of next() is not checked before
                // reading column 1.
                rs.next();
                return rs.getInt(1);
            } finally {
                if (pstmt != null) {
                    txMgr.getConnection().close(pstmt);
                }
                txMgr.end();
            }
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

    /* package */
    static void setConstantsInPrepStmt(List constants, java.sql.PreparedStatement pstmt)
        throws SQLException {
        // JDBC parameters are numbered from 1, so constant i binds to parameter i + 1; two
        // constants fill the first and second placeholders.
        for (int i = 0, limit = constants.size(); i < limit; i++) {
            Constant cconst = (Constant) constants.get(i);
            cconst.setPrepStmtParam(pstmt, i + 1);
        }
    }

    /**
     * Does nothing if no execute is open, so repeated calls are harmless. The flag is cleared
     * before the statement is closed and the transaction ended, so a failure there is not repeated
     * by a later close.
     */
    public void close() throws PersistenceException {
        try {
            if (shouldClose) {
                shouldClose = false;
                if (statement != null) {
                    txMgr.getConnection().close(statement);
                }
                txMgr.end();
                txMgr = null;
                statement = null;
            }
        } catch (java.sql.SQLException e) {
            throw new PersistenceSqlException(e);
        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        }
    }

    /**
     * Delegates hasNext and next to the iterator from PersistenceManager and rejects remove.
     */
    private final class ResultSetIteratorWrapper
        implements ResultSetIterator {

        private ResultSetIterator wrappedIterator;

        /**
         * Creates a new instance of <code>ResultSetIteratorWrapper</code>.
         *
         */
        ResultSetIteratorWrapper(ResultSetIterator wrappedIterator) {
            this.wrappedIterator = wrappedIterator;
        }

        public boolean hasNext() throws PersistenceException {
            return wrappedIterator.hasNext();
        }

        public Object next() throws PersistenceException {
            return wrappedIterator.next();
        }

        public void remove() {
            throw new UnsupportedOperationException("Remove not supported in r/o tx");
        }

    }
}
