package com.ixretia.wasp.admin.snmp.events;

import com.ixretia.wasp.admin.snmp.SnmpModule;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import org.ixretia.monitoring.Event;

/**
 * The configured traps, sent through the SNMP module's agent.
 */
public class SnmpTraps extends com.ixretia.wasp.admin.snmp.config.events.SnmpTraps {

  public SnmpTraps(com.ixretia.wasp.admin.snmp.config.events.SnmpTraps seed) {
    super(seed);
    // Wraps each trap as an events SnmpTrap so that handle can build it.
    for (Iterator i = snmpTraps.entrySet().iterator(); i.hasNext();) {
      Map.Entry entry = (Map.Entry) i.next();
      entry.setValue(new SnmpTrap((com.ixretia.wasp.admin.snmp.config.events.SnmpTrap) entry.getValue()));
    }
  }

  /**
   * Sends the trap configured for the event's type; events of other types send nothing.
   */
  public void handle(Event event) throws IOException {
    SnmpTrap trap = (SnmpTrap) getTrap(event.getType());
    if (trap == null) {
      return;
    }
    SnmpModule.sendTrap(trap.get(trapOidBase, trapVarOidBase, event));
  }
}
