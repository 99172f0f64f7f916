/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpOctetString): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


import java.io.UnsupportedEncodingException;

/**
 * An SNMP OCTET STRING value, held as text (UTF-8 on the wire).
 */
public class SnmpOctetString extends SnmpDataType {
    private String value;

    public SnmpOctetString(String value) {
        this.value = value == null ? "" : value;
    }

    public int getType() {
        return 0x04;
    }

    public byte[] encodeContent() {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public String toString() {
        return value;
    }
}
