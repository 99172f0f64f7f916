/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpTable): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * An SNMP table registered at an OID tree node. The OID of a cell is
 * table.1.column.rowSuffix; its value comes from the table's accessor of the column.
 */
public abstract class SnmpTable {
    protected OIDTreeNode _node;
    protected String _group;

    private List rows = new ArrayList();
    private long updateInterval;
    private long lastUpdate = -1;

    public SnmpTable(OIDTreeNode node, String group) {
        _node = node;
        _group = group;
        if (node != null) {
            node.setValue(this);
        }
    }

    /** Creates an empty row of this table. */
    public abstract SnmpTableEntry newEntryInstance();

    /**
     * Called by the agent before a request reads the table, at most once per update interval;
     * subclasses refresh their rows.
     */
    public void update(SnmpPdu pdu, SnmpOID oid) {
        lastUpdate = System.currentTimeMillis();
    }

    public boolean isUpdateDue() {
        return lastUpdate < 0 || System.currentTimeMillis() - lastUpdate >= updateInterval;
    }

    public void setUpdateInterval(long millis) {
        updateInterval = millis;
    }

    public synchronized int getRowCount() {
        return rows.size();
    }

    public synchronized SnmpTableEntry getRow(int index) {
        return (SnmpTableEntry) rows.get(index);
    }

    synchronized void add(SnmpTableEntry entry) {
        rows.add(entry);
    }

    synchronized void remove(SnmpTableEntry entry) {
        rows.remove(entry);
    }

    /** Deletes all rows, and the rows of other tables that depend on them. */
    public void deleteAllRows() {
        List old;
        synchronized (this) {
            old = new ArrayList(rows);
            rows.clear();
        }
        for (int i = 0; i < old.size(); i++) {
            ((SnmpTableEntry) old.get(i)).deleteDependents();
        }
    }

    /** Returns the value of the cell at oid, or null when there is no such cell. */
    public SnmpDataType getValue(SnmpOID oid) {
        Object[] cell = findCell(oid);
        if (cell == null) {
            return null;
        }
        try {
            Method m = getClass().getMethod("get" + cell[1], new Class[] {SnmpTableEntry.class});
            return toSnmp(m.invoke(this, new Object[] {cell[0]}));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes an INTEGER cell through the table's setter of the column; returns false when the
     * cell or its setter does not exist.
     */
    public boolean setValue(SnmpOID oid, SnmpDataType value) {
        Object[] cell = findCell(oid);
        if (cell == null || !(value instanceof SnmpInt)) {
            return false;
        }
        try {
            Method m = getClass().getMethod("set" + cell[1], new Class[] {SnmpTableEntry.class, Integer.TYPE});
            m.invoke(this, new Object[] {cell[0], new Integer(((SnmpInt) value).getValue())});
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Returns the entry and the column name of the cell at oid, or null. */
    private Object[] findCell(SnmpOID oid) {
        long[] arcs = oid.getArcs();
        long[] base = _node.getOID().getArcs();
        if (arcs.length <= base.length + 2 || arcs[base.length] != 1) {
            return null;
        }
        int column = (int) arcs[base.length + 1];
        String[] columns = _node.getColumns();
        if (column < 1 || column > columns.length) {
            return null;
        }
        StringBuffer suffix = new StringBuffer();
        for (int i = base.length + 2; i < arcs.length; i++) {
            suffix.append('.').append(arcs[i]);
        }
        SnmpTableEntry entry = null;
        synchronized (this) {
            for (int i = 0; i < rows.size() && entry == null; i++) {
                SnmpTableEntry e = (SnmpTableEntry) rows.get(i);
                if (suffix.toString().equals(e.getIndexSuffix())) {
                    entry = e;
                }
            }
        }
        if (entry == null) {
            return null;
        }
        return new Object[] {entry, columns[column - 1]};
    }

    private static SnmpDataType toSnmp(Object v) {
        if (v instanceof SnmpDataType) {
            return (SnmpDataType) v;
        }
        if (v instanceof Integer) {
            return new SnmpInt(((Integer) v).intValue());
        }
        if (v instanceof Long) {
            return new SnmpCounter32(((Long) v).longValue());
        }
        return new SnmpOctetString(v == null ? "" : v.toString());
    }
}
