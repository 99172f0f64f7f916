/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpTimeTicks): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMP TimeTicks value.
 */
public class SnmpTimeTicks extends SnmpUnsigned {

    public SnmpTimeTicks() {
        super(0);
    }

    public SnmpTimeTicks(long value) {
        super(value);
    }

    public int getType() {
        return 0x43;
    }
}
