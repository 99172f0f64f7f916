package com.ixretia.wasp.admin.snmp.config.events;

/**
 * Builds the trap set of the SNMP event listener from its configuration.
 */
public class Factory {

  private Factory() {
  }

  /**
   * Returns the traps of the configuration, or null when it names no trap OID base.
   */
  public static SnmpTraps getSnmpTraps(Configuration configuration) {
    if (configuration == null || configuration.getTrapOidBase() == null) {
      return null;
    }
    Configuration.Trap[] traps = configuration.getSnmpTrap();
    if (traps == null) {
      traps = new Configuration.Trap[0];
    }
    SnmpTrap[] snmpTraps = new SnmpTrap[traps.length];
    for (int i = 0; i < traps.length; i++) {
      Configuration.Var[] vars = traps[i].getVarBind();
      if (vars == null) {
        vars = new Configuration.Var[0];
      }
      VarBind[] varBinds = new VarBind[vars.length];
      for (int j = 0; j < vars.length; j++) {
        varBinds[j] = new VarBind(normalize(vars[j].getOidSuffix()), vars[j].getData(), vars[j].getIndex(), vars[j].getKey());
      }
      snmpTraps[i] = new SnmpTrap(traps[i].getEventType(), normalize(traps[i].getOidSuffix()), varBinds);
    }
    String varBase = configuration.getTrapVarOidBase();
    return new SnmpTraps(configuration.getTrapOidBase(), varBase == null ? configuration.getTrapOidBase() : varBase, snmpTraps);
  }

  private static String normalize(String suffix) {
    return suffix == null ? "" : suffix;
  }
}
