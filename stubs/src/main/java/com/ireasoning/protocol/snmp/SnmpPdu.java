/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpPdu): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * A request PDU received by the agent: its type, request id and variable bindings.
 */
public class SnmpPdu {
    public static final int GET = 0xA0;
    public static final int GETNEXT = 0xA1;
    public static final int RESPONSE = 0xA2;
    public static final int SET = 0xA3;

    private int type;
    private int requestId;
    private SnmpVarBind[] varBinds;

    public SnmpPdu(int type, int requestId, SnmpVarBind[] varBinds) {
        this.type = type;
        this.requestId = requestId;
        this.varBinds = varBinds;
    }

    public int getType() {
        return type;
    }

    public int getRequestId() {
        return requestId;
    }

    public SnmpVarBind[] getVarBinds() {
        return varBinds;
    }
}
