/*
 * Holds one row of the services table as plain fields, one per column. The fields are filled
 * either by the full constructor or column by column through set, which takes a column number. Its
 * index suffix is computed from the index field and cached, and it is what the performance and
 * throughput rows copy to pair with this row.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpInt;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

/**
 * Row of the services table: one published service endpoint.
 */
public class WaspServicesEntry extends SnmpTableEntry {

    /**
     * Field order matches columns 0 to 8 of set and the column names the services table node is
     * created with; until set, text columns are empty and numbers zero.
     */
    protected SnmpUInt _waspServicesIndex = new SnmpUInt();
    protected String _waspServicePath = "";
    protected String _waspServiceUrl = "";
    protected String _waspServiceClass = "";
    protected int _waspServiceState = 0;
    protected String _waspServiceStateString = "";
    protected String _waspServiceAcceptingProviders = "";
    protected String _waspServiceInitiatingProvider = "";
    protected int _waspServiceAuthRequired = 0;

    /**
     * Creates an empty row whose columns keep their defaults until set fills them.
     */
    public WaspServicesEntry(SnmpTable table) {
        super(table);
    }

    public WaspServicesEntry(SnmpTable table,
                        SnmpUInt waspServicesIndex,
                        String waspServicePath,
                        String waspServiceUrl,
                        String waspServiceClass,
                        int waspServiceState,
                        String waspServiceStateString,
                        String waspServiceAcceptingProviders,
                        String waspServiceInitiatingProvider,
                        int waspServiceAuthRequired) {
        super(table);
        _waspServicesIndex = waspServicesIndex;
        _waspServicePath = waspServicePath;
        _waspServiceUrl = waspServiceUrl;
        _waspServiceClass = waspServiceClass;
        _waspServiceState = waspServiceState;
        _waspServiceStateString = waspServiceStateString;
        _waspServiceAcceptingProviders = waspServiceAcceptingProviders;
        _waspServiceInitiatingProvider = waspServiceInitiatingProvider;
        _waspServiceAuthRequired = waspServiceAuthRequired;
    }

    /**
     * Built once from the index and cached: index 5 gives ".5".
     */
    public String getIndexSuffix() {
        // An empty suffix means not yet built, so a later set of column 0 leaves a suffix already
        // built unchanged.
        if (_suffix.length() == 0) {
            _suffix = "." + SnmpTableEntry.getIndexString("" + _waspServicesIndex, false);
        }
        return _suffix;
    }

    /**
     * Sets the column at index 0 to 8, in field order.
     */
    public void set(int index, SnmpDataType value) {
        switch(index) {
            // Column 0 must carry an SnmpUInt, else the cast throws a ClassCastException; text
            // columns accept any type through its string form.
            case 0: _waspServicesIndex = (SnmpUInt)value; break;
            case 1: _waspServicePath = value.toString(); break;
            case 2: _waspServiceUrl = value.toString(); break;
            case 3: _waspServiceClass = value.toString(); break;
            // Columns 4 and 8 must carry an SnmpInt, whose value is stored as a plain int.
            case 4: _waspServiceState = ((SnmpInt)value).getValue(); break;
            case 5: _waspServiceStateString = value.toString(); break;
            case 6: _waspServiceAcceptingProviders = value.toString(); break;
            case 7: _waspServiceInitiatingProvider = value.toString(); break;
            case 8: _waspServiceAuthRequired = ((SnmpInt)value).getValue(); break;
            // A column number outside 0 to 8 is ignored without error.
            default: break;
        }
    }
}
