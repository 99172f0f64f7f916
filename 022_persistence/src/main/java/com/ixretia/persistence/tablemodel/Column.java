package com.ixretia.persistence.tablemodel;

/**
 * This class represents concrete column in database table.
 */
public class Column {

    /**
     * Java type of this column.
     *
     * @see #privSetJavaType
     */
    protected Class javaType;

    /**
     * Actual column name.
     *
     * @see #setColumnName
     */
    protected String columnName;

    /**
     * Determines whether this column is PK.
     *
     * <p>This flag is set in setter for {@link #setColumnName} field.</p>
     *
     * @see #detectPkAndFk
     */
    protected boolean isPK;

    /**
     * Determines whether this column is FK.
     *
     * <p>This flag is set in setter for {@link #setColumnName} field.</p>
     *
     * @see #detectPkAndFk
     */
    protected boolean isFK;

    /**
     * Class name (java class) where this FK points to.
     *
     * <p>This field is set in setter for {@link #setColumnName} field.</p>
     *
     * @see #detectPkAndFk
     * @see #isFK
     */
    protected String fkReferences;

    /**
     * Creates a new instance of <code>Column</code> for specified column name
     * and java type.
     *
     * @param name column name
     * @param javaType column java type
     *
     * @throws NullPointerException if either <code>name</code> or <code>javaType</code>
     *             is <code>null</code>
     * @see #setColumnName
     * @see #privSetJavaType
     */
    public Column(String name, Class javaType) {
        // The type is checked before the name, so a null type is reported even when the name is
        // also invalid.
        privSetJavaType(javaType);
        setColumnName(name);
    }

    /**
     * Sets non-null java type for this column.
     *
     * <p>This method ensures that only non-null types can be added.</p>
     *
     * @param type java class to be set
     *
     * @throw NullPointerException if given <code>type</code> is <code>null</code>
     */
    private void privSetJavaType(Class type) {
        if (type == null) {
            throw new NullPointerException("'type' must not be null");
        }
        javaType = type;
    }

    /**
     * Sets column name.
     *
     * <p>This setter sets name and also detects whenther it represents primary
     * key ({@link #isPK/1}) or foreign key ({@link #isFK/2}).</p>
     *
     * @see #detectPkAndFk
     * @param name Column name to be set.
     *
     * @throw NullPointerException when either <code>name</code> is <code>null</code> or empty.
     */
    private void setColumnName(String name) {
        // An empty name is rejected with NullPointerException, the same as null.
        if (name != null && name.length() != 0) {
            columnName = name;
            detectPkAndFk();
        } else {
            throw new NullPointerException("'name' must nost be null or empty");
        }
    }

    /**
     * Detects whether {@link #columnName} represents foreign or primary key.
     *
     * <p>By default all keys in database schema ends for primary keys - PK and
     * for foreign keys - FK.</p>
     *
     * <p>Detected information is stored {@link #isPK/1} and set into
     * {@link #isFK/2}. Note  that types referenced from this FK
     * needs to satisfy database naming convention as well.</p>
     *
     * @see #foreingKeyReferences
     * @see #isPK
     * @see #isFK
     */
    protected void detectPkAndFk() {
        // The suffix match is case-sensitive, so a column ending in "pk" is not a primary key.
        isPK = columnName.endsWith("PK");
        if (columnName.endsWith("FK")) {
            isFK = true;
            // Drops the "FK" suffix and capitalises the first letter, so "ownerFK" gives "Owner".
            // A name that is exactly "FK" throws StringIndexOutOfBoundsException, because
            // substring(1, 0) has begin greater than end.
            fkReferences =
                columnName.substring(0, 1).toUpperCase()
                    + columnName.substring(1, columnName.length() - 2);
        } else {
            isFK = false;
            fkReferences = null;
        }
    }

    /**
     * Returns name of this column.
     */
    public String getName() {
        return columnName;
    }

    /**
     * Returns java type mapped to this column.
     */
    public Class getJavaType() {
        return javaType;
    }

    /**
     * Returns whether this column is primary key.
     */
    public boolean isPrimaryKey() {
        return isPK;
    }

    /**
     * Returns whether this column is foreign key.
     */
    public boolean isForeignKey() {
        return isFK;
    }

    /**
     * Returns table name this FK references.
     */
    public String foreingKeyReferences() {
        // Returns null unless the column name ends in "FK".
        return fkReferences;
    }

    /**
     * Returns string presentation of this object.
     */
    public String toString() {
        return "Column " + columnName + " " + javaType;
    }
}
