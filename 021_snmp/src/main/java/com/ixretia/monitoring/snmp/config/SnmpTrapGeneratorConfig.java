package com.ixretia.monitoring.snmp.config;

/**
 * Configuration of the SNMP trap generator (attributes and trap elements of its event listener
 * element).
 */
public interface SnmpTrapGeneratorConfig {

  /** Returns the host of the SNMP manager the traps go to. */
  String getManagerHostName();

  /** Returns the manager's trap port as text; null for the standard port 162. */
  String getManagerTrapListenPort();

  /** Returns the enterprise OID of the traps. */
  String getEnterpriseOid();

  /** Returns the community string of the traps. */
  String getComunityString();

  /** Returns the traps that events are sent as, by name. */
  TrapConfig[] getTrap();
}
