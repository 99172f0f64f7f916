/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpNull): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * NULL, and the SNMPv2 exceptions noSuchObject / noSuchInstance (tags 0x80 / 0x81).
 */
public class SnmpNull extends SnmpDataType {
    public static final SnmpNull NULL = new SnmpNull(0x05);
    public static final SnmpNull NO_SUCH_OBJECT = new SnmpNull(0x80);
    public static final SnmpNull NO_SUCH_INSTANCE = new SnmpNull(0x81);

    private int tag;

    private SnmpNull(int tag) {
        this.tag = tag;
    }

    public int getType() {
        return tag;
    }

    public byte[] encodeContent() {
        return new byte[0];
    }

    public String toString() {
        return tag == 0x05 ? "NULL" : tag == 0x80 ? "noSuchObject" : "noSuchInstance";
    }
}
