/*
 * Holds the configured form of one trap: its event type, its OID suffix and its variable bindings.
 * The copy constructor and the events subclass build on it.
 */
package com.ixretia.wasp.admin.snmp.config.events;

public class SnmpTrap {

  protected String eventType;
  protected String oidSuffix;
  protected VarBind[] varBind;

  public SnmpTrap(String eventType, String oidSuffix, VarBind[] varBind) {
    this.eventType = eventType;
    this.oidSuffix = oidSuffix;
    this.varBind = varBind;
  }

  /**
   * References are copied, so the new trap shares the seed's varBind array.
   */
  public SnmpTrap(SnmpTrap seed) {
    this(seed.eventType, seed.oidSuffix, seed.varBind);
  }

  public String getEventType() {
    return eventType;
  }

  public String toString() {
    // The bindings are appended one after another with no separator.
    String varBindS = "varBind[" + varBind.length + "]={";
    for (int i = 0; i < varBind.length; i++) {
      varBindS += varBind[i].toString();
    }
    varBindS += "}";
    return "SnmpTrap[" +
        "eventType=" + eventType +
        ",oidSuffix=" + oidSuffix +
        "," + varBindS +
        "]";
  }

}
