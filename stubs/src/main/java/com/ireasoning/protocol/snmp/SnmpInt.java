/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpInt): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMP INTEGER value.
 */
public class SnmpInt extends SnmpDataType {
    private int value;

    public SnmpInt(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public int getType() {
        return 0x02;
    }

    public byte[] encodeContent() {
        return Ber.integerContent(value);
    }

    public String toString() {
        return String.valueOf(value);
    }
}
