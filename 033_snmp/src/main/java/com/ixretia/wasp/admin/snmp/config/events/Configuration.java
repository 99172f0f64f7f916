package com.ixretia.wasp.admin.snmp.config.events;

/**
 * Configuration of the SNMP event listener: the OID bases and one trap per event type.
 */
public interface Configuration {

  /** Returns the OID the trap OIDs are made from (base + the trap's suffix). */
  String getTrapOidBase();

  /** Returns the OID the variable OIDs are made from (base + the variable's suffix). */
  String getTrapVarOidBase();

  /** Returns the traps, one per event type. */
  Trap[] getSnmpTrap();

  /**
   * The trap sent for events of one type.
   */
  interface Trap {
    String getEventType();

    String getOidSuffix();

    Var[] getVarBind();
  }

  /**
   * A variable of a trap: its OID suffix and the event data it carries (messageText,
   * parameter with index or key, severity, severityName, throwable, category, type, message).
   */
  interface Var {
    String getOidSuffix();

    String getData();

    String getIndex();

    String getKey();
  }
}
