/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpGauge32): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMP Gauge32 value.
 */
public class SnmpGauge32 extends SnmpUnsigned {

    public SnmpGauge32() {
        super(0);
    }

    public SnmpGauge32(long value) {
        super(value);
    }

    public int getType() {
        return 0x42;
    }
}
