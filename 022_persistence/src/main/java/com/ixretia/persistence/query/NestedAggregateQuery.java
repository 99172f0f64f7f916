/*
 * Computes one aggregate (count of distinct values, minimum or maximum) over a column of a mapped
 * table. It can run standalone through execute, which returns the value as a long, or serve as a
 * parenthesised subquery inside a condition: the comparison methods wrap it in an inner Expression
 * that compares the subquery with a long constant. That inner expression reads the field, function
 * and SQL of its enclosing query, so it stays tied to the instance that created it.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Set;

public class NestedAggregateQuery {


    static class AggregateFunction {
        /**
         * The SQL name is plain count; the DISTINCT keyword is added by an identity check on this
         * instance when the query is rendered.
         */
        public static final AggregateFunction COUNT_DISTINCT = new AggregateFunction("count");
        public static final AggregateFunction MIN = new AggregateFunction("min");
        public static final AggregateFunction MAX = new AggregateFunction("max");

        private final String sqlName;

        private AggregateFunction(String sqlName) {
            this.sqlName = sqlName;
        }

        /** Aggregate function name used in SQL */
        public String sqlName() {
            return sqlName;
        }

        public String toString() {
            return sqlName();
        }
    }


    private PersistentField field;
    private AggregateFunction function;


    NestedAggregateQuery(PersistentField field, AggregateFunction function) {
        if (field == null || function == null)
            throw new NullPointerException("No parameter can be null");

        this.field = field;
        this.function = function;
    }


    String toSql() {
        return '(' + toSqlWithoutBraces() + ')';
    }

    /**
     * Example: a field f of class C with COUNT_DISTINCT yields SELECT count(DISTINCT f) FROM
     * followed by C's table name; MIN yields SELECT min(f) FROM the same table.
     */
    private String toSqlWithoutBraces() {
        return new StringBuilder().
                append("SELECT ").
                append(function.sqlName()).
                append("(").
                append((function == AggregateFunction.COUNT_DISTINCT) ? "DISTINCT " : "").
                append(field.name()).
                append(")").
                append(" FROM ").
                append(ClassParser.getTableNameFor(field.definedIn())).
                toString();
    }

    /**
     * The subquery holds no placeholders, so its constant list is empty.
     */
    Expression.PreparedSql toPreparedSql() {
        return new Expression.PreparedSql(toSql(), Collections.EMPTY_LIST);
    }

    Set usedClasses() {
        return Collections.singleton(field.definedIn());
    }


    private class CompareAggregateExpression extends Expression {
        private PersistentField.ComparisonOperator operator;

        private Constant constant;

        CompareAggregateExpression(PersistentField.ComparisonOperator operator, long constant) {
            if (operator == null) throw new NullPointerException("operator may not be null");

            this.operator = operator;
            this.constant = Constant.valueOf(constant);
        }

        String toSql() {
            // Inlines the constant as a decimal literal instead of a placeholder.
            return NestedAggregateQuery.this.toSql() + operator.sql() + constant.toSqlString();
        }

        /**
         * The comparison constant always becomes the only parameter: greaterThan(3) gives the
         * parenthesised subquery, the operator's SQL and a ?, bound to 3.
         */
        Expression.PreparedSql toPreparedSql() {
            Expression.PreparedSql psql =  NestedAggregateQuery.this.toPreparedSql();
            String sql = psql.sqlScript + operator.sql() + '?';
            return new Expression.PreparedSql(sql, Collections.singletonList(constant));
        }

        Set usedClasses() {
            return NestedAggregateQuery.this.usedClasses();
        }
    }


    public Expression equal(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.EQUAL, constant);
    }

    public Expression notEqual(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.NOT_EQUAL, constant);
    }

    public Expression lessThan(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.LESS, constant);
    }

    public Expression lessThanOrEqual(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.LESS_EQUAL, constant);
    }

    public Expression greaterThan(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.GREATER, constant);
    }

    public Expression greaterThanOrEqual(long constant) {
        return new CompareAggregateExpression(PersistentField.ComparisonOperator.GREATER_EQUAL, constant);
    }



    /**
     * Runs the aggregate, without the braces used for subqueries, in a read-only transaction that
     * the finally block always ends. The first column of the first row is read with getLong, which
     * under JDBC returns 0 for SQL NULL, so MIN or MAX over an empty table comes back as 0.
     */
    public long execute() throws PersistenceException {
        try {

            PersistenceManager pm = PersistenceManager.getInstance();
            TransactionManager txMgr = pm.getDatabase().
                    getTransactionManager();

            txMgr.beginReadOnly();

            PreparedStatement pstmt = null;
            ConnectionMonitor conn = null;
            try {
                conn = txMgr.getConnection();
                pstmt = conn.prepareStatement(toSqlWithoutBraces());
                ResultSet rs = pstmt.executeQuery();
                rs.next();
                return rs.getLong(1);
            } finally {
                // conn is non-null whenever pstmt is, since the statement is created from it.
                if (pstmt != null)
                    conn.close(pstmt);

                txMgr.end();
            }


        } catch (DatabaseCoreException e) {
            throw new PersistenceDbCoreException(e);
        } catch (SQLException e) {
            throw new PersistenceSqlException(e);
        }
    }

}
