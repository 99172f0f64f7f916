package com.ixretia.monitoring.snmp.config;

/**
 * One SNMPv1 trap: its name (which events name as their trapName), its generic and specific
 * trap numbers, and the event parameters it carries.
 */
public interface TrapConfig {

  String getName();

  int getGenericTrapOid();

  int getSpecificTrapOid();

  VarName[] getVarName();

  /**
   * A variable of the trap: its OID and the name of the event parameter it carries.
   */
  interface VarName {
    String getOid();

    String getParamName();
  }
}
