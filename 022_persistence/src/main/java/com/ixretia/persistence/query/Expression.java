/*
 * Builds boolean query conditions as a tree: leaves come from other query classes, and and, or and
 * not wrap them in binary or unary logic nodes. Each node can render itself as literal SQL, or as
 * SQL with ? placeholders plus the ordered list of constants to bind, and can report the set of
 * persistent classes it references. Parent nodes get all three results by combining those of their
 * children.
 */
package com.ixretia.persistence.query;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class Expression {

    /**
     * Pairs SQL text with the constants for its ? marks; the list order must match the
     * placeholders from left to right.
     */
    static class PreparedSql {
        String sqlScript;
        List constants;

        PreparedSql(String sqlScript, List constants) {
            this.sqlScript = sqlScript;
            this.constants = constants;
        }

        public String toString() {
            return "SQL: \""+sqlScript+"\", params="+constants;
        }
    }


    static class LogicBinaryOperator {
        public static final LogicBinaryOperator AND = new LogicBinaryOperator("AND");
        public static final LogicBinaryOperator OR  = new LogicBinaryOperator("OR");

        private final String opName;

        private LogicBinaryOperator(String name) {
            opName = name;
        }

        public String toString() {
            return opName;
        }
    }

    static class LogicUnaryOperator {
        public static final LogicUnaryOperator NOT = new LogicUnaryOperator("NOT");

        private final String opName;

        private LogicUnaryOperator(String name) {
            opName = name;
        }

        public String toString() {
            return opName;
        }
    }


    private static class LogicBinaryExpression extends Expression {

        private LogicBinaryOperator operator;

        private Expression lhs;

        private Expression rhs;

        LogicBinaryExpression(LogicBinaryOperator operator, Expression lhs, Expression rhs) {
            this.operator = operator;
            this.lhs = lhs;
            this.rhs = rhs;
        }

        String toSql() {
            // Each binary node is wrapped in parentheses, so nested AND and OR keep the tree's
            // grouping regardless of SQL precedence.
            return '(' + lhs.toSql() + ' ' + operator + ' ' + rhs.toSql() + ')';
        }



        /**
         * Left constants come before right ones, matching the textual order: for (a = ? AND b = ?)
         * the list is [a's constant, b's constant].
         */
        PreparedSql toPreparedSql() {
            PreparedSql lhsPSql = lhs.toPreparedSql();
            PreparedSql rhsPSql = rhs.toPreparedSql();

            int neededSize = lhsPSql.constants.size() + rhsPSql.constants.size();

            List resConsts = new ArrayList(neededSize);
            resConsts.addAll(lhsPSql.constants);
            resConsts.addAll(rhsPSql.constants);

            return new PreparedSql('(' + lhsPSql.sqlScript +
                    ' ' + operator + ' ' + rhsPSql.sqlScript + ')',
                    resConsts);
        }

        Set usedClasses() {
            Set lhsClasses = lhs.usedClasses();
            Set rhsClasses = rhs.usedClasses();

            int neededSize = lhsClasses.size() + rhsClasses.size();

            // Sized so the combined classes fit under the default 0.75 load factor without a
            // rehash: 3 and 2 classes give a capacity of 5 * 4 / 3 + 1 = 7.
            Set result = new HashSet(neededSize * 4 / 3 + 1);

            result.addAll(lhsClasses);
            result.addAll(rhsClasses);

            return result;
        }
    }


    private static class LogicUnaryExpression extends Expression {
        private LogicUnaryOperator operator;

        private Expression expr;

        public LogicUnaryExpression(LogicUnaryOperator operator, Expression expr) {
            this.operator = operator;
            this.expr = expr;
        }

        String toSql() {
            return operator + "(" + expr.toSql() + ')';
        }

        PreparedSql toPreparedSql() {
            PreparedSql eps = expr.toPreparedSql();
            return new PreparedSql(
                    operator + "(" + eps.sqlScript + ')',
                    eps.constants);
        }

        Set usedClasses() {
            return expr.usedClasses();
        }
    }


    public Expression and(Expression rhs) {
        // Only the same instance is collapsed; two equal but separate expressions still produce an
        // AND node.
        if (rhs == this) return this; // (this AND this) = this

        return new LogicBinaryExpression(LogicBinaryOperator.AND, this, rhs);
    }

    public Expression or(Expression rhs) {
        if (rhs == this) return this; // (this OR this) = this

        return new LogicBinaryExpression(LogicBinaryOperator.OR, this, rhs);
    }

    /**
     * Applies NOT to this expression, rendered as NOT(...) around it.
     */
    public Expression not() {
        return new LogicUnaryExpression(LogicUnaryOperator.NOT, this);
    }

    abstract String toSql();

    public String toString() {
        return toSql();
    }

    abstract PreparedSql toPreparedSql();

    abstract Set usedClasses();

}
