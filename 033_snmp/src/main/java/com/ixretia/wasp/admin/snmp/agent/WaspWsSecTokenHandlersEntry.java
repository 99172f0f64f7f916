/*
 * Holds one row of the token handlers table, its index and handler text, which the constructors or
 * set fill and from which getIndexSuffix builds the row's OID suffix.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

/**
 * Row of the WS-Security token handlers table: one configured handler.
 */
public class WaspWsSecTokenHandlersEntry extends SnmpTableEntry {

    protected SnmpUInt _waspWsSecTokenHandlersIndex = new SnmpUInt();
    protected String _waspWsSecTokenHandler = "";

    public WaspWsSecTokenHandlersEntry(SnmpTable table) {
        super(table);
    }

    public WaspWsSecTokenHandlersEntry(SnmpTable table, SnmpUInt waspWsSecTokenHandlersIndex, String waspWsSecTokenHandler) {
        super(table);
        _waspWsSecTokenHandlersIndex = waspWsSecTokenHandlersIndex;
        _waspWsSecTokenHandler = waspWsSecTokenHandler;
    }

    public String getIndexSuffix() {
        // The suffix is built on the first call, while it is still empty, and then cached; a later
        // set of the index does not change it.
        if (_suffix.length() == 0) {
            _suffix = "." + SnmpTableEntry.getIndexString("" + _waspWsSecTokenHandlersIndex, false);
        }
        return _suffix;
    }

    public void set(int index, SnmpDataType value) {
        switch(index) {
            // Column 0 must hold an SnmpUInt or the cast fails; unknown columns are ignored.
            case 0: _waspWsSecTokenHandlersIndex = (SnmpUInt)value; break;
            case 1: _waspWsSecTokenHandler = value.toString(); break;
            default: break;
        }
    }
}
