/*
 * Receives monitoring events and passes them to a trap set that init builds from configuration.
 * handle does nothing until the SNMP module is initialized and the traps are configured. It skips
 * log events that carry its own class name, and it reports IO send failures as log events under
 * that same name, so a failed send cannot trigger more traps. destroy clears the traps.
 */
package com.ixretia.wasp.admin.snmp.events;

import com.ixretia.wasp.admin.snmp.SnmpModule;
import com.ixretia.wasp.admin.snmp.config.events.Configuration;
import com.ixretia.wasp.admin.snmp.config.events.Factory;
import com.ixretia.wasp.monitoring.events.LogEventServerLog;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.EventListener;
import org.ixretia.monitoring.EventManager;

/**
 * Event listener that forwards monitoring events as SNMP traps.
 */

public class EvListener implements EventListener {

  /**
   * The field is static, so every instance shares it: init on any instance replaces it and destroy
   * on any instance clears it.
   */
  private static SnmpTraps snmpTraps;

  public EvListener() {
  }

  public void handle(Event event) {
    if(!SnmpModule.isInitialized()) {
      return ;
    }
    // The field is read once into a local, so a destroy that runs at the same time cannot turn it
    // null between the check and the call.
    SnmpTraps traps = snmpTraps;
    if(traps == null) {
      return;
    }

    /* Skip log events logged by this listener itself. */
    if (event instanceof LogEventServerLog &&
        this.getClass().getName().equals(
            ((LogEventServerLog) event).getLogCategoryName())) {
      return ;
    }
    try {
      traps.handle(event);
    } catch (IOException e) {
      // The failure is logged under this class's name, so the check above discards that log event
      // and no further send is attempted for it.
      EventManager.fireEvent(
          new LogEventServerLog(this.getClass().getName(),
              3000,
              "SNMP trap send failed: " + e,
              e));
    }
  }

  public void init(Object config) {
    Configurable cfg = (Configurable) config;
    Configuration configuration = (Configuration) cfg.narrow(Configuration.class);
    com.ixretia.wasp.admin.snmp.config.events.SnmpTraps configSnmpTraps =
        Factory.getSnmpTraps(configuration);
    // If the factory returns null, any traps already in place are kept.
    if (configSnmpTraps != null) {
      snmpTraps = new SnmpTraps(configSnmpTraps);
    }
  }

  public void destroy() {
    snmpTraps = null;
  }
}
