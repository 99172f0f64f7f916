/*
 * Groups every configured trap under a trap OID base and a variable OID base. The traps are keyed
 * by event type, so a handler can find the trap for an incoming event.
 */
package com.ixretia.wasp.admin.snmp.config.events;

import java.util.HashMap;
import java.util.Map;

public class SnmpTraps {

  protected String trapOidBase;
  protected String trapVarOidBase;
  protected Map snmpTraps;

  public SnmpTraps(String trapOidBase, String trapVarOidBase, SnmpTrap[] snmpTraps) {
    this.trapOidBase = trapOidBase;
    this.trapVarOidBase = trapVarOidBase;
    this.snmpTraps = new HashMap(snmpTraps.length);
    for (int i = 0; i < snmpTraps.length; i++) {
      SnmpTrap snmpTrap = snmpTraps[i];
      // If two traps have the same event type, the later one replaces the earlier one in the map.
      this.snmpTraps.put(snmpTrap.getEventType(), snmpTrap);
    }
  }

  public SnmpTraps(SnmpTraps seed) {
    this.trapOidBase = seed.trapOidBase;
    this.trapVarOidBase = seed.trapVarOidBase;
    // The copy gets a new map but holds the same SnmpTrap objects as the seed.
    this.snmpTraps = new HashMap(seed.snmpTraps);
  }

  public SnmpTrap getTrap(String eventType) {
    // Returns null when no trap is configured for the event type.
    return (SnmpTrap) snmpTraps.get(eventType);
  }

  public String toString() {
    return "SnmpTraps[" +
        "trapOidBase=" + trapOidBase +
        ",trapVarOidBase=" + trapVarOidBase +
        "," + snmpTraps +
        "]";
  }

}
