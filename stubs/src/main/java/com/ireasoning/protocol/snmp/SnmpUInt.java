/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpUInt): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMP Unsigned32 value.
 */
public class SnmpUInt extends SnmpUnsigned {

    public SnmpUInt() {
        super(0);
    }

    public SnmpUInt(long value) {
        super(value);
    }

    public int getType() {
        return 0x42;
    }
}
