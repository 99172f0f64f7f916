/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpUnsigned): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * Base of the unsigned 32-bit types (Counter32, Gauge32, TimeTicks, Unsigned32).
 */
public abstract class SnmpUnsigned extends SnmpDataType {
    protected long value;

    protected SnmpUnsigned(long value) {
        this.value = value & 0xffffffffL;
    }

    public long getValue() {
        return value;
    }

    public byte[] encodeContent() {
        return Ber.integerContent(value);
    }

    public String toString() {
        return String.valueOf(value);
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((SnmpUnsigned) o).value == value;
    }

    public int hashCode() {
        return (int) value;
    }
}
