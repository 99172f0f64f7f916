/*
 * Holds one row of the system properties table: an unsigned index, a key and a value, each
 * assignable by position through set. Unlike the throughput entry, this row derives its index
 * suffix from its own index value.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

public class WaspSystemPropertiesEntry extends SnmpTableEntry {

    protected SnmpUInt _waspSystemPropertiesIndex = new SnmpUInt();
    protected String _waspSystemPropertiesKey = "";
    protected String _waspSystemPropertiesValue = "";

    public WaspSystemPropertiesEntry(SnmpTable table) {
        super(table);
    }

    public WaspSystemPropertiesEntry(SnmpTable table,
                        SnmpUInt waspSystemPropertiesIndex,
                        String waspSystemPropertiesKey,
                        String waspSystemPropertiesValue) {
        super(table);
        _waspSystemPropertiesIndex = waspSystemPropertiesIndex;
        _waspSystemPropertiesKey = waspSystemPropertiesKey;
        _waspSystemPropertiesValue = waspSystemPropertiesValue;
    }

    public String getIndexSuffix() {
        if (_suffix.length() == 0) {
            // The suffix is built from the index value's string form the first time it is
            // requested and then cached, so a later set of position 0 does not change it.
            _suffix = "." + SnmpTableEntry.getIndexString("" + _waspSystemPropertiesIndex, false);
        }
        return _suffix;
    }
    
    public void set(int index, SnmpDataType value) {
        // Position 0 must be an SnmpUInt or the cast fails. Positions 1 and 2 store the value's
        // toString form, and any other position is ignored.
        switch(index) {
            case 0:
               _waspSystemPropertiesIndex = (SnmpUInt)value;
               break;

            case 1:
               _waspSystemPropertiesKey = value.toString();
               break;

            case 2:
               _waspSystemPropertiesValue = value.toString();
               break;

            default:
               // should never occur
                break;
        }
    }
}
