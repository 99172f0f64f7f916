/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpCounter32): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMP Counter32 value.
 */
public class SnmpCounter32 extends SnmpUnsigned {

    public SnmpCounter32() {
        super(0);
    }

    public SnmpCounter32(long value) {
        super(value);
    }

    public int getType() {
        return 0x41;
    }
}
