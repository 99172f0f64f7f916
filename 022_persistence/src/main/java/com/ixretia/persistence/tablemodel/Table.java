package com.ixretia.persistence.tablemodel;

import com.ixretia.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class represents parsed table.
 */
public class Table {
    /** Name of this table. */
    private String name = null;

    /** List of columns for this table. Also contains PK columns. */
    private List columns = new ArrayList();

    /**
     * This is a live read-only view of columns, so it reflects later addColumn calls, and callers
     * cannot modify the table through it.
     */
    private List unmodifiableColumns = Collections.unmodifiableList(columns);

    /** Mapping from column name to its column (use as speedup). */
    private Map nameToColumn = new HashMap();

    /**
     * List of PK columns for this table.
     *
     *  <p>Note that for simple PK the list has single item. If more items
     * in list, then we have composed PK and quess what?</p>
     */
    private List primaryKey = new ArrayList();

    // getters / setters
    /**
     * Sets name for this table.
     *
     * @param name table to be set
     *
     * @throws NullPointerException is name is <code>null</code> or empty
     */
    public void setName(String name) {
        // An empty name is rejected with NullPointerException, the same as null.
        if (name == null || name.length() == 0) {
            throw new NullPointerException("'name' must not be null or empty");
        }
        this.name = name;
    }

    /**
     * Returns name of this table.
     */
    public String getName() {
        return name;
    }

    /**
     * Return PK of this table if PK is simple (single column).
     *
     * <p>If this table does not have PK at all then <code>null</code>
     * is returned.</p>
     *
     * @return simple PK column or <code>null</code> if this table does not have PK 
     *    or PK is composed (more or equal than 2 columns)
     */
    public Column getSimplePrimaryKey() {
        // Returns null both when there is no PK and when the PK is composed. Use hasPrimaryKey()
        // to tell the two apart.
        return (primaryKey.size() == 1) ? (Column) primaryKey.get(0) : null;
    }

    /**
     * Returns whether this table has PK.
     */
    public boolean hasPrimaryKey() {
        return !(primaryKey.isEmpty());
    }

    /**
     * Returns whether this table has composed PK -- that is contains more than 1 column.
     */
    public boolean hasComposedPrimaryKey() {
        return primaryKey.size() > 1;
    }

    /**
     * Returns list of columns forming PK.
     *
     * @return unmodifiable list of PK columns, can be empty
     */
    public List getPrimaryKey() {
        // Returns a new read-only view on each call, and it follows later additions.
        return Collections.unmodifiableList(primaryKey);
    }

    /**
     * Add column to this table.
     *
     * @param col Column to be added.
     * @throws PersistenceException if column is already member of this table.
     */
    public void addColumn(Column col) throws PersistenceException {
        // Duplicates are rejected before anything is changed, so primaryKey, columns and
        // nameToColumn stay consistent. A null column fails here with NullPointerException.
        if(hasColumn(col.getName())) {
          throw new PersistenceException( col.getName() + " already in this table " + this.name);
        }

        // update PK
        if (col.isPrimaryKey()) {
            // PK columns keep the order in which they were added.
            primaryKey.add(col);
        }
        // udpate column list
        columns.add(col);
        // update name lookup table
        nameToColumn.put(col.getName(), col);
    }

    /**
     * Returns whether this table contains column with given name.
     * @param name Column name to search.
     */
    public boolean hasColumn(String name) {
        // The name must match exactly, including case.
        return nameToColumn.containsKey(name);
    }

    /**
     * Returns column with given name or null if no such exists.
     * @param name Column name to search.
     * @return column with given name or <code>null</code> if no such exists.
     */
    public Column getColumn(String name) {
        return (Column) nameToColumn.get(name);
    }

    /**
     * Returns all columns for this table.
     * @return List of <code>Column</code>s, never <code>null</code>.
     */
    public List columns() {
        return unmodifiableColumns;
    }

    public String toString() {
        return "Table " + name + " " + columns;
    }
}
