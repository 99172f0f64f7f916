/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpVarBind): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * A variable binding: an OID and its value.
 */
public class SnmpVarBind {
    private SnmpOID name;
    private SnmpDataType value;

    public SnmpVarBind(SnmpOID name, SnmpDataType value) {
        this.name = name;
        this.value = value;
    }

    public SnmpOID getName() {
        return name;
    }

    public SnmpDataType getValue() {
        return value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
