/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpDataType): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * A value of an SNMP variable: its BER tag and the content bytes of its encoding.
 */
public abstract class SnmpDataType {

    /** Returns the BER tag of the type. */
    public abstract int getType();

    /** Returns the content octets of the BER encoding. */
    public abstract byte[] encodeContent();
}
