/*
 * Holds one row of the throughput table: twelve column values that set assigns by position, with
 * defaults of zero or freshly created SNMP values. The row has no index of its own. Instead,
 * getIndexSuffix takes the suffix of the services-table row at the same position and registers
 * this row as dependent on that one, so the two tables share row indexes.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpCounter32;
import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpGauge32;
import com.ireasoning.protocol.snmp.SnmpInt;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpTimeTicks;

public class WaspServicesThroughputEntry extends SnmpTableEntry {

    /**
     * Defaults used when an entry is made with only the table, as the throughput table's
     * newEntryInstance does.
     */
    protected int _waspServiceThroughState = 0;
    protected int _waspServiceThroughControl = 0;
    protected int _waspServiceThroughHits = 0;
    protected SnmpCounter32 _waspServiceThroughTotalIn = new SnmpCounter32();
    protected SnmpCounter32 _waspServiceThroughTotalOut = new SnmpCounter32();
    protected SnmpTimeTicks _waspServiceThroughTimestamp = new SnmpTimeTicks();
    protected SnmpGauge32 _waspServiceThroughLastIn = new SnmpGauge32();
    protected SnmpGauge32 _waspServiceThroughLastOut = new SnmpGauge32();
    protected SnmpGauge32 _waspServiceThroughShortestIn = new SnmpGauge32();
    protected SnmpGauge32 _waspServiceThroughShortestOut = new SnmpGauge32();
    protected SnmpGauge32 _waspServiceThroughLongestIn = new SnmpGauge32();
    protected SnmpGauge32 _waspServiceThroughLongestOut = new SnmpGauge32();
    
    public WaspServicesThroughputEntry(SnmpTable table) {
        super(table);
    }

    /**
     * Stores the given objects themselves in the fields, replacing the defaults.
     */
    public WaspServicesThroughputEntry(SnmpTable table,
                        int waspServiceThroughState,
                        int waspServiceThroughControl,
                        int waspServiceThroughHits,
                        SnmpCounter32 waspServiceThroughTotalIn,
                        SnmpCounter32 waspServiceThroughTotalOut,
                        SnmpTimeTicks waspServiceThroughTimestamp,
                        SnmpGauge32 waspServiceThroughLastIn,
                        SnmpGauge32 waspServiceThroughLastOut,
                        SnmpGauge32 waspServiceThroughShortestIn,
                        SnmpGauge32 waspServiceThroughShortestOut,
                        SnmpGauge32 waspServiceThroughLongestIn,
                        SnmpGauge32 waspServiceThroughLongestOut) {
        super(table);
        _waspServiceThroughState = waspServiceThroughState;
        _waspServiceThroughControl = waspServiceThroughControl;
        _waspServiceThroughHits = waspServiceThroughHits;
        _waspServiceThroughTotalIn = waspServiceThroughTotalIn;
        _waspServiceThroughTotalOut = waspServiceThroughTotalOut;
        _waspServiceThroughTimestamp = waspServiceThroughTimestamp;
        _waspServiceThroughLastIn = waspServiceThroughLastIn;
        _waspServiceThroughLastOut = waspServiceThroughLastOut;
        _waspServiceThroughShortestIn = waspServiceThroughShortestIn;
        _waspServiceThroughShortestOut = waspServiceThroughShortestOut;
        _waspServiceThroughLongestIn = waspServiceThroughLongestIn;
        _waspServiceThroughLongestOut = waspServiceThroughLongestOut;
    }

    /**
     * The base table is looked up through AgentMib on every call rather than kept in a field.
     */
    private SnmpTable getBaseTable() {
        WaspServicesTable table = AgentMib.getWaspServicesTable();
        return table;
    }

    private SnmpTableEntry getBaseTableEntry(int index) {
        SnmpTable table = getBaseTable();
        return table.getRow(index);
    }

    public String getIndexSuffix() {
        // An empty _suffix means none has been set yet; once computed, the cached value is
        // returned on later calls.
        if (_suffix.length() == 0) {
            SnmpTable baseTable = getBaseTable();
            int count = baseTable.getRowCount();
            // The number of rows already in this table is used as the zero-based position in the
            // base table. With 3 base rows and 1 row here, base row 1 is used. With 3 rows here,
            // the position exceeds count - 1 and null is returned, because no base row is left to
            // match.
            int currentNumOfRows = _table.getRowCount();
            if ((currentNumOfRows) > (count - 1)) return null;
            
            SnmpTableEntry baseEntry = getBaseTableEntry(currentNumOfRows);
            // Registers this entry as dependent on the base row before copying that row's suffix,
            // so both rows end up with the same index.
            baseEntry.addDependentRow(_table, this);
            _suffix = baseEntry.getIndexSuffix();
        }
        return _suffix;
    }
    
    public void set(int index, SnmpDataType value) {
        // Positions 0 to 11 follow the field order. Positions 0 to 2 unwrap an SnmpInt to an int,
        // while the rest keep the passed object. A value of the wrong class raises
        // ClassCastException, and any other position is ignored.
        switch(index) {
            case 0:
               _waspServiceThroughState = ((SnmpInt)value).getValue();
               break;

            case 1:
               _waspServiceThroughControl = ((SnmpInt)value).getValue();
               break;

            case 2:
               _waspServiceThroughHits = ((SnmpInt)value).getValue();
               break;

            case 3:
               _waspServiceThroughTotalIn = (SnmpCounter32)value;
               break;

            case 4:
               _waspServiceThroughTotalOut = (SnmpCounter32)value;
               break;

            case 5:
               _waspServiceThroughTimestamp = (SnmpTimeTicks)value;
               break;

            case 6:
               _waspServiceThroughLastIn = (SnmpGauge32)value;
               break;

            case 7:
               _waspServiceThroughLastOut = (SnmpGauge32)value;
               break;

            case 8:
               _waspServiceThroughShortestIn = (SnmpGauge32)value;
               break;

            case 9:
               _waspServiceThroughShortestOut = (SnmpGauge32)value;
               break;

            case 10:
               _waspServiceThroughLongestIn = (SnmpGauge32)value;
               break;

            case 11:
               _waspServiceThroughLongestOut = (SnmpGauge32)value;
               break;

          default:
               // should never occur
               break;
        }
    }
}
