/*
 * Turns a configured trap into one that can be sent. The constructor deep-copies the bindings into
 * the event-aware VarBind subclass. get then builds an SNMP trap that carries the agent's current
 * sysUpTime, the OID formed from oidBase and the suffix, and one binding per configured binding,
 * each resolved against the event.
 */
package com.ixretia.wasp.admin.snmp.events;

import com.ireasoning.protocol.snmp.SnmpBaseAgent;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpVarBind;

import org.ixretia.monitoring.Event;

public class SnmpTrap extends com.ixretia.wasp.admin.snmp.config.events.SnmpTrap {

  public SnmpTrap(com.ixretia.wasp.admin.snmp.config.events.SnmpTrap seed) {
    super(seed);
    // This replaces the array shared with the seed. Because of that, the cast in get holds and
    // later changes to the seed's bindings do not reach this trap.
    VarBind[] varBind = new VarBind[this.varBind.length];
    for (int i = 0; i < varBind.length; i++) {
      varBind[i] = new VarBind(this.varBind[i]);
    }
    this.varBind = varBind;
  }

  public com.ireasoning.protocol.snmp.SnmpTrap get(String oidBase, String varOidBase, Event event) {
    // The two parts are joined as plain strings, so one of them must supply the dot. For example,
    // "1.3.6.1.4.1.99" with ".5" gives "1.3.6.1.4.1.99.5".
    SnmpOID snmpOid = new SnmpOID(oidBase + oidSuffix);
    VarBind[] varBind = (VarBind[]) this.varBind;
    SnmpVarBind[] snmpVarBind = new SnmpVarBind[varBind.length];
    for (int i = 0; i < snmpVarBind.length; i++) {
      snmpVarBind[i] = varBind[i].get(varOidBase, event);
    }
    return new com.ireasoning.protocol.snmp.SnmpTrap(
        SnmpBaseAgent.getSysUpTime(),
        snmpOid,
        snmpVarBind);
  }

}
