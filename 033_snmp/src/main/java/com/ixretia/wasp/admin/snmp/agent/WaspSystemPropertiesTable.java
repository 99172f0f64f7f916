/*
 * Publishes the JVM's system properties as an SNMP table that rebuilds all its rows from
 * System.getProperties on each update, one row per string-valued property in sorted key order,
 * indexed from 1; the column getters read the fields of each WaspSystemPropertiesEntry row.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.OIDTreeNode;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpPdu;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * SNMP table of the server's system properties, one row per property in key order.
 */
public class WaspSystemPropertiesTable extends SnmpTable {

    public WaspSystemPropertiesTable(OIDTreeNode parent, String group, Object[] initValues) {
        super(parent, group);
        setUpdateInterval(10000L);
    }

    public void update(SnmpPdu pdu, SnmpOID currentOID) {
        super.update(pdu, currentOID);
        // Clearing before refilling drops the rows of removed properties; indexes follow sort
        // position, so with keys [a, c] and then [a, b, c] the key c moves from index 2 to 3.
        deleteAllRows();
        Properties props = System.getProperties();
        List keys = new ArrayList(props.stringPropertyNames());
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            new WaspSystemPropertiesEntry(this, new SnmpUInt(i + 1), key, props.getProperty(key, "")).addRow();
        }
    }

    public SnmpTableEntry newEntryInstance() {
        return new WaspSystemPropertiesEntry(this);
    }

    /**
     * Each getter casts the entry, so only rows of this table are accepted.
     */
    public SnmpUInt getWaspSystemPropertiesIndex(SnmpTableEntry entry) {
        return ((WaspSystemPropertiesEntry) entry)._waspSystemPropertiesIndex;
    }

    public String getWaspSystemPropertiesKey(SnmpTableEntry entry) {
        return ((WaspSystemPropertiesEntry) entry)._waspSystemPropertiesKey;
    }

    public String getWaspSystemPropertiesValue(SnmpTableEntry entry) {
        return ((WaspSystemPropertiesEntry) entry)._waspSystemPropertiesValue;
    }
}
