/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpTableEntry): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.util.ArrayList;
import java.util.List;

/**
 * A row of an SNMP table. Rows of other tables may depend on it; they are deleted with it.
 */
public abstract class SnmpTableEntry {
    protected SnmpTable _table;
    protected String _suffix = "";

    private List dependents = new ArrayList();

    public SnmpTableEntry(SnmpTable table) {
        _table = table;
    }

    /** Returns the index part of the OIDs of this row (".1"), or null when it has none. */
    public abstract String getIndexSuffix();

    /** Sets the value of the column at index (0 for the first column). */
    public abstract void set(int index, SnmpDataType value);

    /** Adds this row to its table; a row without index suffix is not added. */
    public void addRow() {
        if (getIndexSuffix() != null) {
            _table.add(this);
        }
    }

    /** Makes entry of table a row that is deleted with this one. */
    public void addDependentRow(SnmpTable table, SnmpTableEntry entry) {
        dependents.add(entry);
    }

    void deleteDependents() {
        for (int i = 0; i < dependents.size(); i++) {
            SnmpTableEntry e = (SnmpTableEntry) dependents.get(i);
            e._table.remove(e);
        }
        dependents.clear();
    }

    /**
     * Returns the OID form of an index value: a number as it is, a string as its length (unless
     * implied) and the codes of its characters.
     */
    public static String getIndexString(String index, boolean implied) {
        boolean number = index.length() > 0;
        for (int i = 0; i < index.length() && number; i++) {
            number = Character.isDigit(index.charAt(i));
        }
        if (number) {
            return index;
        }
        StringBuffer sb = new StringBuffer();
        if (!implied) {
            sb.append(index.length());
        }
        for (int i = 0; i < index.length(); i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append((int) index.charAt(i));
        }
        return sb.toString();
    }
}
