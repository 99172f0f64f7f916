package com.ixretia.persistence.query;

import com.ixretia.persistence.ClassParser;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Wrapper of java.lang.reflect.Field.
 * All of fields used int this package have to be wrapped
 * by this class.</p>
*/
public final class PersistentField {
    /**
     * The wrapped reflective field. Equality and hash code depend on it alone.
     */
    private Field thisField;
    /**
     * The class reported by definedIn(). It is stored as passed and takes no part in equals or
     * hashCode.
     */
    private Class realClass;
    
    /**
     * Create new PersistentField for field <tt>thisField</tt> defined
     * in <tt>realClass</tt>.
     * @param thisField Field for which will be created wrapper.
     * @param realClass Class in which <tt>thisField</tt> is defined.
     * @throws IllegalArgumentException if <tt>thisField</tt> cannot be persistent.
    */
    PersistentField(Field thisField, Class realClass) {
        // Only fields accepted by ClassParser.canBePersistentField can be wrapped, so every
        // instance in this package stands for a persistent field. A rejected field fails here
        // rather than later, when SQL is built.
        if (!ClassParser.canBePersistentField(thisField))
            throw new IllegalArgumentException("Field '" + thisField + "' is transient.");
        this.thisField = thisField;
        this.realClass = realClass;
    }
    
    /**
     * Get type of <tt>this</tt>
    */
    Class type() {
        return this.thisField.getType();
    }
    
    /**
     * Get reference to class in which <tt>this</tt>
     * is defined.
    */
    public Class definedIn() {
        // This is the class that every expression below reports from usedClasses for this field.
        return this.realClass;
    }
    
    /**
     * Get name of <tt>this</tt>
    */
    public String name() {
        // This name is written verbatim into the SQL text built by every expression below.
        return this.thisField.getName();
    }
    
    /**
     * Get String representation of <tt>this</tt>
    */
    public String toString() {
        // Delegates to Field.toString, so the text names the field's declaring class, not
        // definedIn().
        return this.thisField.toString();
    }
    
    /**
     * Compare <tt>this</tt> with <tt>o</tt>.
     * Consider that <tt>this</tt> is equal to <tt>o</tt>
     * <br>
     * iff<br>
     * <tt>o</tt> is instance of <tt>PersistentField</tt> AND<br>
     * both wrap equal {@link java.lang.reflect.Field Fields}.
     * @param o object for that is compared.
     * @return <tt>true</tt> when <tt>this</tt> is equal to <tt>o</tt>,
     * <tt>false</tt> otherwise.
    */
    public boolean equals(Object o) {
        // The instanceof test also returns false for null.
        if (this == o) return true;
        if (!(o instanceof PersistentField)) return false;
        PersistentField persistentField = (PersistentField) o;

        // Only the wrapped Field is compared. Two wrappers of the same Field with different
        // definedIn() classes are equal.
        if (!thisField.equals(persistentField.thisField)) return false;

        return true;
    }
    
    /**
     * Get hash code of <tt>this</tt>.<br>
     * This method returns <tt>hashCode()</tt> of the wrapped
     * {@link java.lang.reflect.Field}.
     * @return Hash code of <tt>this</tt>.
    */
    public int hashCode() {
        // Consistent with equals, which also looks only at the wrapped Field.
        return this.thisField.hashCode();
    }
    
    /* ****************************************
     * Operators for comparing values of fields
     * ****************************************
     */
    static class ComparisonOperator {
        /**
         * Type-safe constant set. The constructor is private, so these six are the only instances
         * and can be compared with ==.
         */
        public static final ComparisonOperator EQUAL = new ComparisonOperator("EQUAL", "=");
        public static final ComparisonOperator NOT_EQUAL = new ComparisonOperator("NOT_EQUAL", "<>");
        public static final ComparisonOperator GREATER = new ComparisonOperator("GREATER", ">");
        public static final ComparisonOperator GREATER_EQUAL = new ComparisonOperator("GREATER_EQUAL", ">=");
        public static final ComparisonOperator LESS = new ComparisonOperator("LESS", "<");
        public static final ComparisonOperator LESS_EQUAL = new ComparisonOperator("LESS_EQUAL", "<=");
        
        /**
         * The readable name returned by toString, e.g. "GREATER_EQUAL".
         */
        private final String myName;
        /**
         * The SQL token written between the operands, e.g. ">=".
         */
        private final String sql;
        
        private ComparisonOperator(String name, String sql) {
            this.myName = name;
            this.sql = sql;
        }
        
        public String toString() {
            return myName;
        }
        
        public String sql() {
            return sql;
        }
    }
    
    /* **********************************
     * Expressions comparing two fields
     * **********************************
     */
     
    /**
     * This class acts as a operator with two arguments.
     * It stores the comparison operator and the left side
     * of the comparison in its internal fields called
     * <tt>operator</tt> and <tt>lhs</tt>.
    */
    private abstract static class AtomicExpression extends Expression {
        /**
         * Both fields are set once and checked for null, so subclasses can call operator() and
         * lhs() without null checks.
         */
        private ComparisonOperator operator;
        private PersistentField lhs;
        
        /**
         * Create new AtomicExpression and initializes lhs and type
         * of comparison operator.
         * @param operator Type of comparison operator.
         * @param lhs Left side of comparison operator i.e. field1
         * at field1 >=field2.
        */
        AtomicExpression(ComparisonOperator operator, PersistentField lhs) {
            // Failing here reports a null at construction instead of when toSql or toPreparedSql
            // runs later.
            if ((operator== null)||(lhs==null))
                throw new NullPointerException("Neither operator nor lhs may be null");
            this.operator = operator;
            this.lhs = lhs;
        }
        
        /**
         * Get type of comparison operator.
        */
        final ComparisonOperator operator() {
            return this.operator;
        }
        
        /**
         * Get left side of comparison operator, e.g. field1
         * in field1 >= field2.
        */
        final PersistentField lhs() {
            return this.lhs;
        }
    }
    
    /**
     * Compares two columns, e.g. "a > b". Both sides are field names, so nothing is bound as a
     * parameter.
     */
    private static class AtomicExpressionWithField extends AtomicExpression {
        private PersistentField rhs;
        
        AtomicExpressionWithField(ComparisonOperator myOp, PersistentField lhs, PersistentField rhs) {
            super(myOp, lhs);
            this.rhs = rhs;
        }
        
        String toSql() {
            // Example: lhs named "a", GREATER and rhs named "b" give "a > b".
            return lhs().name() + ' ' + operator().sql() + ' ' + this.rhs.name();
        }
        
        PreparedSql toPreparedSql() {
            // A field-to-field comparison carries no constants, so the parameter list is empty.
            return new PreparedSql(toSql(), Collections.EMPTY_LIST);
        }
        
        Set usedClasses() {
            // Holds one class when both fields report the same definedIn() class, otherwise two.
            HashSet r = new HashSet(4);
            r.add(this.lhs().definedIn());
            r.add(this.rhs.definedIn());
            return r;
        }
    }
    
    /* ************************************
     * Expressions for comparing with value
     * ************************************
     */
    private static class AtomicExpressionWithConstant extends AtomicExpression {
        /**
         * The value side is written as a literal by toSql and as a bound parameter by
         * toPreparedSql.
         */
        private Constant rhs;
        
        public AtomicExpressionWithConstant(ComparisonOperator operator, PersistentField lhs, Constant rhs) {
            super(operator, lhs);
            this.rhs = rhs;
        }
        
        public String toSql() {
            // Inlines the constant's own SQL text, so the statement carries the value itself and
            // needs no parameters.
            return this.lhs().name() + ' ' +  operator().sql() + ' ' + this.rhs.toSqlString();
        }
        
        PreparedSql toPreparedSql() {
            // The placeholder text comes from the constant itself, and that constant is the only
            // parameter, so one placeholder matches the one-element list.
            return new PreparedSql(lhs().name() + ' ' +  operator().sql() + ' ' + this.rhs.getPrepStmtString(),
                                    Collections.singletonList(this.rhs)); 
        }
        
        public Set usedClasses() {
            // The constant side refers to no class, so only the left field's class is reported.
            return Collections.singleton(this.lhs().definedIn());
        }
    }
    
    /* ****************************
     * * Fields comparison methods *
     * ****************************/
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * <tt>rhs</tt>. If <tt>rhs</tt> is
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>isNull()</tt> is called.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression equal(Constant rhs) {
        // In SQL, "= NULL" is never true, so comparing with the NULL_CONSTANT instance becomes IS
        // NULL. The test is by identity, so only that exact instance is detected.
        if (rhs == Constant.NULL_CONSTANT) return isNull();
        else return new AtomicExpressionWithConstant(ComparisonOperator.EQUAL,this,rhs);
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression equal(String s) {
        // All typed equal overloads delegate here, so they share the NULL_CONSTANT handling of
        // equal(Constant).
        return this.equal(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression equal(Date d) {
        return this.equal(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression equal(char c) {
        return this.equal(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression equal(boolean b) {
        return this.equal(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression equal(long l) {
        return this.equal(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression equal(double d) {
        return this.equal(Constant.valueOf(d));
    }
    
    public Expression equal(PersistentField field) {
        // Both operands are columns, so NULL handling does not apply; the SQL is e.g. "a = b".
        return new AtomicExpressionWithField(ComparisonOperator.EQUAL,this,field);
    }
    
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * <tt>rhs</tt>. If <tt>rhs</tt> is 
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>isNotNull()</tt> is called.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression notEqual(Constant rhs) {
        // "<> NULL" is never true in SQL either, so NULL_CONSTANT becomes IS NOT NULL.
        if (rhs == Constant.NULL_CONSTANT) return isNotNull();
        else return new AtomicExpressionWithConstant(ComparisonOperator.NOT_EQUAL,this,rhs);
    }
    
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression notEqual(String s) {
        // All typed notEqual overloads delegate here, so they share the NULL_CONSTANT handling of
        // notEqual(Constant).
        return this.notEqual(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression notEqual(Date d) {
        return this.notEqual(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression notEqual(char c) {
        return this.notEqual(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression notEqual(boolean b) {
        return this.notEqual(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression notEqual(long l) {
        return this.notEqual(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This not equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression notEqual(double d) {
        return this.notEqual(Constant.valueOf(d));
    }
    
    public Expression notEqual(PersistentField field) {
        return new AtomicExpressionWithField(ComparisonOperator.NOT_EQUAL,this,field);
    }
    
    
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * <tt>rhs</tt>. If <tt>rhs</tt> is 
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>NullPointerException</tt> is thrown.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression greaterThan(Constant rhs) {
        // An ordering test against NULL has no true result in SQL, so NULL_CONSTANT is rejected
        // instead of yielding an expression that matches nothing.
        if(rhs == Constant.NULL_CONSTANT) 
            throw new NullPointerException("NULL not allowed in >");
        return new AtomicExpressionWithConstant(ComparisonOperator.GREATER,this,rhs);
    }
    
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression greaterThan(String s) {
        return this.greaterThan(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThan(Date d) {
        return this.greaterThan(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThan(char c) {
        return this.greaterThan(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThan(boolean b) {
        return this.greaterThan(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThan(long l) {
        return this.greaterThan(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThan(double d) {
        return this.greaterThan(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This &gt; field.name()</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param field {@link com.ixretia.persistence.query.PersistentField} which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression greaterThan(PersistentField field) {
        return new AtomicExpressionWithField(ComparisonOperator.GREATER,this,field);
    }
    
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * <tt>rhs</tt>. If <tt>rhs</tt> is 
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>NullPointerException</tt> is thrown.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression greaterThanOrEqual(Constant rhs) {
        // Same NULL rule as greaterThan(Constant).
        if(rhs == Constant.NULL_CONSTANT) 
            throw new NullPointerException("NULL not allowed in >=");
        return new AtomicExpressionWithConstant(ComparisonOperator.GREATER_EQUAL,this,rhs);
    }
    
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression greaterThanOrEqual(String s) {
        return this.greaterThanOrEqual(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThanOrEqual(Date d) {
        return this.greaterThanOrEqual(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThanOrEqual(char c) {
        return this.greaterThanOrEqual(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThanOrEqual(boolean b) {
        return this.greaterThanOrEqual(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThanOrEqual(long l) {
        return this.greaterThanOrEqual(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This greater than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression greaterThanOrEqual(double d) {
        return this.greaterThanOrEqual(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This &gt;=field.name()</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param field {@link com.ixretia.persistence.query.PersistentField} which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression greaterThanOrEqual(PersistentField field) {
        return new AtomicExpressionWithField(ComparisonOperator.GREATER_EQUAL,this,field);
    }
    
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt>. If <tt>rhs</tt> is 
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>NullPointerException</tt> is thrown.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression lessThan(Constant rhs) {
        // Same NULL rule as greaterThan(Constant).
        if(rhs == Constant.NULL_CONSTANT) 
            throw new NullPointerException("NULL not allowed in <");
        return new AtomicExpressionWithConstant(ComparisonOperator.LESS,this,rhs);
    }
    
    
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression lessThan(String s) {
        return this.lessThan(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThan(Date d) {
        return this.lessThan(Constant.valueOf(d));
    }
    
        
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThan(char c) {
        return this.lessThan(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThan(boolean b) {
        return this.lessThan(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThan(long l) {
        return this.lessThan(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This less than 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThan(double d) {
        return this.lessThan(Constant.valueOf(d));
    }
    
    /**
     * Create new Expression in the form <tt>This &lt; field.name()</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param field {@link com.ixretia.persistence.query.PersistentField} which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression lessThan(PersistentField field) {
        return new AtomicExpressionWithField(ComparisonOperator.LESS,this,field);
    }
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * <tt>rhs</tt>. If <tt>rhs</tt> is 
     * {@link com.ixretia.persistence.query.Constant#NULL_CONSTANT}
     * then <tt>NullPointerException</tt> is thrown.
     * @param rhs Value which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression lessThanOrEqual(Constant rhs) {
        // Same NULL rule as greaterThan(Constant).
        if(rhs == Constant.NULL_CONSTANT) 
            throw new NullPointerException("NULL not allowed in <=");
        return new AtomicExpressionWithConstant(ComparisonOperator.LESS_EQUAL,this,rhs);
    }
    
    
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>s</tt>.
     * @param s <tt>String</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
     public final Expression lessThanOrEqual(String s) {
        return this.lessThanOrEqual(Constant.valueOf(s));
    }
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>Date</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThanOrEqual(Date d) {
        return this.lessThanOrEqual(Constant.valueOf(d));
    }
    
        
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>c</tt>.
     * @param c <tt>char</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThanOrEqual(char c) {
        return this.lessThanOrEqual(Constant.valueOf(c));
    }
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>b</tt>.
     * @param b <tt>boolean</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThanOrEqual(boolean b) {
        return this.lessThanOrEqual(Constant.valueOf(b));
    }
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>l</tt>.
     * @param l <tt>long</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThanOrEqual(long l) {
        return this.lessThanOrEqual(Constant.valueOf(l));
    }
    
    /**
     * Create new Expression in the form <tt>This less than or equal 'value'</tt>
     * where <tt>This</tt> is <tt>this</tt> and <tt>value</tt> is 
     * the constant made from <tt>d</tt>.
     * @param d <tt>double</tt> which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public final Expression lessThanOrEqual(double d) {
        return this.lessThanOrEqual(Constant.valueOf(d));
    }
    
    
    /**
     * Create new Expression in the form <tt>This &lt;= field.name()</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param field {@link com.ixretia.persistence.query.PersistentField} which will be compared with <tt>this</tt>.
     * @return Inspected expression
    */
    public Expression lessThanOrEqual(PersistentField field) {
        return new AtomicExpressionWithField(ComparisonOperator.LESS_EQUAL,this,field);
    }
    
    /* **********************************
     * Expression comparing with pattern
     * **********************************/
    
    /**
     * This class acts as a wrapper for binary operation like 'LIKE'.
     * It stores string that is compared with field and flag
     * <tt>negate</tt> that indicates whether the comparison
     * operation will be 'like' or 'NOT like'.
    */
    private static class LikeAtomicExpression extends Expression {
        /**
         * The pattern is used as given. Wildcards are not escaped here, so text that must match
         * literally has to pass through escapeLikePattern first.
         */
        private PersistentField field;
        private String pattern;
        private boolean negate; // true for not like

        /**
         * Create new LikeAtomicExpression with specified
         * left operand <tt>field</tt>,
         * pattern that is compared with the operand and using of 
         * the <tt>NOT</tt> keyword in the comparison parameter.<br>
         * The negate parameter obtain true when <tt>NOT like</tt>
         * comparison operator will be used, e.g. <br>
         * If negate is <tt>true</tt> then  comparison will be
         * <br><i>field</i> &lt;<tt>NOT like</tt>&gt;<i>pattern</i><br>
         * otherwise<br>
         * <i>field</i> &lt;<tt>like</tt>&gt;<i>pattern</i><br>
         * <br>
         * @param field left operand of the comparison.
         * @param pattern right operand of the comparison.
         * @param negate flag that indicates whether the &lt;<tt>NOT like</tt>&gt; 
         * or &lt;<tt>like </tt>&gt; operator will be used.
         * @throws NullPointerException if <tt>field</tt> or <tt>pattern</tt> is null.
        */
        LikeAtomicExpression(PersistentField field, String pattern, boolean negate) {
            // Failing here reports a null at construction instead of when SQL is generated.
            if (field == null || pattern == null)
                throw new NullPointerException("No param can be null");
            this.field = field;
            this.pattern = pattern;
            this.negate = negate;
        }

        /**
         * Transform <tt>field</tt> and pattern into string in the SQL-92 format
         * using the <tt>like </tt>operation.
        */
        String toSql() {
            StringBuffer sb = new StringBuffer();
            sb.append(this.field.name());
            // With negate set, the output has two spaces, e.g. "name NOT  LIKE 'a%' ESCAPE '|'".
            // SQL reads this the same as a single space.
            if (this.negate) sb.append(" NOT ");
            sb.append(" LIKE ");
            sb.append('\'');
            // Apostrophes are doubled so the pattern stays one SQL literal: O'B% becomes 'O''B%'.
            sb.append(escapeApostrophe(this.pattern));
            sb.append('\'');
            // The escape character must stay '|' to match what escapeLikePattern inserts.
            sb.append(" ESCAPE '|'");

            return sb.toString();
        }
        
        PreparedSql toPreparedSql() {
            StringBuffer sql = new StringBuffer();
            sql.append(this.field.name());
            if (this.negate) sql.append(" NOT ");
            // The pattern is bound as a parameter here, so apostrophes need no doubling. ESCAPE
            // '|' still applies to the bound value.
            sql.append(" LIKE ? ESCAPE '|'");
            
            // One placeholder, one parameter.
            List c = Collections.singletonList(Constant.valueOf(this.pattern));
            return new PreparedSql(sql.toString(), c);
        }
        
        // Doubles every apostrophe so the pattern can be placed in an SQL string literal.
        private String escapeApostrophe(String str) {
            StringBuffer sb = new StringBuffer();
            int limit = str.length();
            for(int i = 0; i < limit; i++) {
                char ch = str.charAt(i);
                if (ch == '\'') sb.append('\'');
                sb.append(ch);
            }
            
            return sb.toString();
        }
        
        Set usedClasses() {
            return Collections.singleton(this.field.definedIn());
        }
    }

    /**
     * Escape wildcards that could be placed in SQL string.
     * These characters are following:<br><tt>%_|</tt><br><br>
     * The wildcards are escaped by prepending the vertical bar
     * character '|'.
     * @param str String that will be escaped.
     * @return Escaped string.
     * @throws NullPointerException if <tt>str</tt> is <tt>null</tt>.
    */
    public static String escapeLikePattern(String str) {
        StringBuffer sb = new StringBuffer();
        // A null str throws NullPointerException here.
        int limit = str.length();
        for (int i = 0; i < limit; i++) {
            char ch = str.charAt(i);
            switch(ch) {
                case '%' :
                case '_' :
                // '|' is the ESCAPE character that LikeAtomicExpression declares, so it is escaped
                // too; otherwise it would escape the character after it.
                case '|' : {
                    sb.append('|');

                    break;
                }

                default : break;
            }

            // Every character is kept, and the special ones gain a leading '|'. Example: "50%_a|b"
            // becomes "50|%|_a||b".
            sb.append(ch);
        }

        return sb.toString();
    }

    /**
     * Create new {@link com.ixretia.persistence.query.PersistentField.LikeAtomicExpression} from <tt>this</tt>
     * and <tt>pattern</tt>. <br>
     * <tt>This like pattern</tt><br>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param pattern Pattern which will be compared with <tt>this</tt>
     * using like operator.
     * @return Inspected expression
     * @throws NullPointerException if <tt>pattern</tt> is null
    */
    public Expression like(String pattern) {
        // The pattern is passed unchanged. Use escapeLikePattern on text that must match
        // literally.
        return (new LikeAtomicExpression(this, pattern, /* negate = */ false));
    }
    
    /**
     * Create new {@link com.ixretia.persistence.query.PersistentField.LikeAtomicExpression} from <tt>this</tt>
     * and <tt>pattern</tt>. <br>
     * <tt>This NOT like pattern</tt><br>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param pattern Pattern which will be compared with <tt>this</tt>
     * using not like operator.
     * @return inspected expression
     * @throws NullPointerException if <tt>pattern</tt> is null
    */
    public Expression notLike(String pattern) {
        // Same pattern rule as like(String).
        return (new LikeAtomicExpression(this, pattern, /* negate = */ true));
    }
    
    
    
    /* **********************************
     * Expresion comaring with NULL
     * **********************************/
    
    /**
     * This class acts as wrapper for binary operation used with
     * NULL. It stores <tt>field</tt> which represent left operand of the
     * comparison and flag <tt>negate</tt>. <tt>negate</tt> indicates
     * whether the operator will be <tt>IS NULL</tt> or <tt>IS NOT NULL</tt>.
     *
    */
    private static class IsNullAtomicExpression extends Expression {
        private PersistentField field;
        private boolean negate; // true for not null

        /**
         * Create new IsNullAtomicExpression with specified
         * <tt>field</tt>, which represent left operand of the<br>
         * <i>field</i> &lt;<tt>IS [NOT]NULL</tt&gt;<br>
         * comparison, and flag <tt>negate</tt>.
         * The <tt>negate</tt> parameter obtain true when <tt>IS NOT NULL</tt>
         * comparison operator will be used.
         * @param field left operand of the comparison.
         * @param negate flag that indicates whether the &lt;<tt>IS NOT NULL</tt>&gt; 
         * or &lt;<tt>IS NULL</tt>&gt; operator will be used.
        */
        IsNullAtomicExpression(PersistentField field, boolean negate) {
            this.field = field;
            this.negate = negate;
        }

        /**
         * Transform <tt>field<tt>,  which represent left operand of the
         * comparison, and flag <tt>negate</tt> into string in the SQL-92
         *  format using
         *  <i>field</i> &lt;<tt>IS [NOT]NULL</tt&gt;<br> operation.
         * @return comparison string.
        */
        String toSql() {
            StringBuffer sb = new StringBuffer();
            sb.append(this.field.name());
            sb.append(" IS ");
            // Gives "name IS NULL" or, with negate set, "name IS NOT NULL".
            if (negate) sb.append("NOT ");
            sb.append("NULL");

            return sb.toString();
        }
        
        PreparedSql toPreparedSql() {
            // No value is compared, so the prepared form is the plain SQL with no parameters.
            return new PreparedSql(this.toSql(), Collections.EMPTY_LIST);
        }
        
        Set usedClasses() {
            return Collections.singleton(field.definedIn());
        }
    }

    /**
     * Create new Expression in the form <tt>This IS NULL</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @return inspected expression
    */
    public Expression isNull() {
        return (new IsNullAtomicExpression(this, /* negate = */ false));
    }

    /**
     * Create new Expression in the form <tt>This IS NOT NULL</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @return inspected expression
    */
    public Expression isNotNull() {
        return (new IsNullAtomicExpression(this, /* negate = */ true));
    }

    /* **********************************
     * Expression using BETWEEN operator
     * **********************************/
    
    /**
     * This class acts as wrapper for the <tt>BETWEEN</tt> operation.
     * It stores <tt>field</tt> which represent left operand of the
     * comparison and the bounds <tt>min</tt> and <tt>max</tt>.
    */
    private static class BetweenAtomicExpression extends Expression {
        /**
         * The bounds keep the order given and are never swapped. In SQL, BETWEEN with min above
         * max matches no row.
         */
        private PersistentField field;
        private Constant min;
        private Constant max;

        /**
         * Create new BetweenAtomicExpression with specified
         * <tt>field</tt>.<br>
         * <tt>boundA</tt> and <tt>boundB</tt> are used as
         * bounds in operation <i>field</i> &lt;<tt>BETWEEN boundA AND boundB</tt&gt;,
         * in the given order.
         * <tt>boundA</tt> and <tt>boundB</tt> have to be of the same class.
         * @param field left operand of the comparison.
         * @param boundA lower bound.
         * @param boundB upper bound.
         * @throws NullPointerException if field is null, boundA is null or boundB is null.
         * @throws IllegalArgumentException if boundA and boundB are not
         * compatible.
        */
        public BetweenAtomicExpression(PersistentField field, Constant boundA, Constant boundB) {
            // Failing here reports a null at construction instead of when SQL is generated.
            if (field == null || boundA == null || boundB == null)
                throw new NullPointerException("No parameter can be null");
            // Requires exactly the same runtime class. Constants of different Constant subclasses
            // are rejected even if their values could be compared.
            if (boundA.getClass() != boundB.getClass())
                throw new IllegalArgumentException("bounds must be compatible");
            
            this.field = field;
            this.min = boundA;
            this.max = boundB;
        }

        /**
         * Transform <tt>field<tt>,  which represent left operand 
         * and minimal and maximal comparing bounds into string in the SQL-92
         *  format using
         *  <i>field</i> &lt;<tt>BETWEEN min AND max</tt&gt;<br> operation.
         * @return comparison string.
        */
        String toSql() {
            StringBuffer sb = new StringBuffer();
            sb.append(this.field.name());
            sb.append(" BETWEEN ");
            // Both bounds are inlined as literals via toSqlString, min first.
            sb.append(min.toSqlString());
            sb.append(" AND ");
            sb.append(max.toSqlString());

            return sb.toString();
        }
        
        PreparedSql toPreparedSql() {
            String sql = field.name() + " BETWEEN ? AND ?";
            // The list order must follow the placeholders: min binds to the first ?, max to the
            // second.
            Constant[] c = {min, max};
            return new PreparedSql(sql, Arrays.asList(c));
        }
        
        Set usedClasses() {
            return Collections.singleton(field.definedIn());
        }
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * <tt>boundA</tt> and <tt>boundB</tt> have to be of the same class.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
     * @throws NullPointerException if boundA is null or boundB is null.
     * @throws IllegalArgumentException if boundA and boundB are not
     * compatible.
    */
    public Expression between(Constant boundA, Constant boundB) {
        return new BetweenAtomicExpression(this,boundA, boundB);
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(String boundA, String boundB) {
        return this.between(Constant.valueOf(boundA),Constant.valueOf(boundB));
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(Date boundA, Date boundB) {
        return this.between(Constant.valueOf(boundA), Constant.valueOf(boundB));
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(char boundA, char boundB) {
        return this.between(Constant.valueOf(boundA), Constant.valueOf(boundB));
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(boolean boundA, boolean boundB) {
        return this.between(Constant.valueOf(boundA), Constant.valueOf(boundB));
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(long boundA, long boundB) {
        return this.between(Constant.valueOf(boundA), Constant.valueOf(boundB));
    }
    
    /**
     * Create new Expression in the form <tt>This BETWEEN boundA AND boundB</tt>
     * where <tt>This</tt> is <tt>this</tt>.
     * @param boundA lower bound.
     * @param boundB upper bound.
     * @return inspected expression
    */
    public Expression between(double boundA, double boundB) {
        return this.between(Constant.valueOf(boundA), Constant.valueOf(boundB));
    }
    
    
    /* *****************************************************************
     * * Methods for comparing value of this PersistentField with value *
     * * generated by aggregate function from another query.           *
     * *****************************************************************/
    /**
     * This class acts as wrapper for a comparison of a field with
     * the value of a {@link com.ixretia.persistence.query.NestedAggregateQuery}.
     * It stores the left operand, the comparison operator and the aggregate.
    */
    private static class AtomicExpressionWithAggregate extends AtomicExpression {
        /**
         * The left side is a column and the right side is the aggregate query's SQL.
         */
        private NestedAggregateQuery aggregate;

        
        AtomicExpressionWithAggregate(ComparisonOperator operator, PersistentField lhs, NestedAggregateQuery a) {
            super(operator, lhs);
            // Runs after super, so a null operator or lhs is reported before a null aggregate.
            if (a == null) throw new NullPointerException("aggregate must not be null");
            this.aggregate = a;
        }
        
        
        String toSql() {
            // No spaces are put around the operator here, unlike the other comparisons, so the
            // text is e.g. "a>" directly followed by the aggregate's SQL.
            return lhs().name() + this.operator().sql() + this.aggregate.toSql();
        }

        
        PreparedSql toPreparedSql() {
            // Only the aggregate contributes parameters. The left side is a column name, so the
            // aggregate's constants list is passed on unchanged.
            PreparedSql prepAggregate = aggregate.toPreparedSql();
            String sql = lhs().name() + operator().sql() + prepAggregate.sqlScript;
            return new PreparedSql(sql, prepAggregate.constants);
        }
        
        
        Set usedClasses() {
            // Copied into a new set, so adding the left field's class leaves the aggregate's own
            // set unchanged.
            Set uc = new HashSet(this.aggregate.usedClasses());
            uc.add(lhs().definedIn());
            return uc;
        }
        
    }
    
    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value=aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation = between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression equal(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.EQUAL, this, a));
    }

    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value&lt;&gt;aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation &lt;&gt; between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression notEqual(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.NOT_EQUAL, this, a));
    }

    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value&lt;aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation &lt; between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression lessThan(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.LESS, this, a));
    }

    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value&lt;=aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation &lt;= between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression lessThanOrEqual(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.LESS_EQUAL, this, a));
    }

    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value&gt;aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation &gt; between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression greaterThan(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.GREATER, this, a));
    }

    /**
     * Server as inspector expression builder. Create new inspector expression in the
     * form <i>value&gt;=aggregate</i>, where <i>value</i> is PersistentField value and
     * aggregate is a {@link com.ixretia.persistence.query.NestedAggregateQuery}.<br>
     * @param a Instance of NestedAggregateQuery built on this or another Persistent
     * Field.
     * @return Inspector using comparison operation &gt;= between PersistentField
     * and value generated from aggregate <tt>a</tt>.
     * @throws NullPointerException if <tt>a</tt> is null.
    */
    public Expression greaterThanOrEqual(NestedAggregateQuery a) {
        return (new AtomicExpressionWithAggregate(ComparisonOperator.GREATER_EQUAL, this, a));
    }

    /**
     * Create NestedAggregateQuery that uses
     * {@link com.ixretia.persistence.query.NestedAggregateQuery.AggregateFunction#COUNT_DISTINCT COUNT_DISTINCT}.<br>
     * @return NestedAggregateQuery that uses COUNT_DISTINCT as a base aggregate function.
    */
    public NestedAggregateQuery countDistinct() {
        // The aggregate is built over this field. Compare it with a field through equal, lessThan
        // and the other NestedAggregateQuery overloads.
        return new NestedAggregateQuery(this, NestedAggregateQuery.AggregateFunction.COUNT_DISTINCT);
    }

    /**
     * Create NestedAggregateQuery that uses
     * {@link com.ixretia.persistence.query.NestedAggregateQuery.AggregateFunction#MAX MAX}.<br>
     * @return NestedAggregateQuery that uses MAX as a base aggregate function.
    */
    public NestedAggregateQuery max() {
        return new NestedAggregateQuery(this, NestedAggregateQuery.AggregateFunction.MAX);
    }

    /**
     * Create NestedAggregateQuery that uses
     * {@link com.ixretia.persistence.query.NestedAggregateQuery.AggregateFunction#MIN MIN}.<br>
     * @return NestedAggregateQuery that uses MIN as a base aggregate function.
    */
    public NestedAggregateQuery min() {
        return new NestedAggregateQuery(this, NestedAggregateQuery.AggregateFunction.MIN);
    }

}
