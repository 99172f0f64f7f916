/*
 * Stand-in for the iReasoning SNMP agent API (com.ireasoning.protocol.snmp.SnmpTrap): only the
 * members this project calls; written from its callers.
 */
package com.ireasoning.protocol.snmp;


/**
 * An SNMPv2 trap: the agent's up time, the trap OID and the variable bindings.
 */
public class SnmpTrap {
    private long sysUpTime;
    private SnmpOID trapOid;
    private SnmpVarBind[] varBinds;

    public SnmpTrap(long sysUpTime, SnmpOID trapOid, SnmpVarBind[] varBinds) {
        this.sysUpTime = sysUpTime;
        this.trapOid = trapOid;
        this.varBinds = varBinds;
    }

    public long getSysUpTime() {
        return sysUpTime;
    }

    public SnmpOID getTrapOid() {
        return trapOid;
    }

    public SnmpVarBind[] getVarBinds() {
        return varBinds;
    }

    public String toString() {
        return "SnmpTrap[" + trapOid + ", " + java.util.Arrays.asList(varBinds) + "]";
    }
}
