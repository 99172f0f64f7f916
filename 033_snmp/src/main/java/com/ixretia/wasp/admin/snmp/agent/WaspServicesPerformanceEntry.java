package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;

/**
 * Row of the performance table. Its values are read live from the admin service; like the
 * throughput rows it borrows the index suffix of the services row at the same position.
 */
public class WaspServicesPerformanceEntry extends SnmpTableEntry {

    public WaspServicesPerformanceEntry(SnmpTable table) {
        super(table);
    }

    public String getIndexSuffix() {
        if (_suffix.length() == 0) {
            SnmpTable baseTable = AgentMib.getWaspServicesTable();
            int currentNumOfRows = _table.getRowCount();
            if (currentNumOfRows > baseTable.getRowCount() - 1) return null;
            SnmpTableEntry baseEntry = baseTable.getRow(currentNumOfRows);
            baseEntry.addDependentRow(_table, this);
            _suffix = baseEntry.getIndexSuffix();
        }
        return _suffix;
    }

    /** The values are not stored in the row. */
    public void set(int index, SnmpDataType value) {
    }
}
