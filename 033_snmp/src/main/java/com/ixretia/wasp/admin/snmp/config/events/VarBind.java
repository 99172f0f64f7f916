/*
 * Holds the configured description of one trap variable binding. It stores the OID suffix, the
 * name of the data source and optional index and key strings, all as raw strings.
 */
package com.ixretia.wasp.admin.snmp.config.events;

public class VarBind {

  protected String oidSuffix;
  protected String data;
  protected String index;
  protected String key;

  public VarBind(String oidSuffix, String data, String index, String key) {
    this.oidSuffix = oidSuffix;
    this.data = data;
    this.index = index;
    this.key = key;
  }

  public VarBind(VarBind seed) {
    this(seed.oidSuffix, seed.data, seed.index, seed.key);
  }

  public String toString() {
    return "VarBind[" +
        "oidSuffix=" + oidSuffix +
        ",data=" + data +
        ",index=" + index +
        ",key=" + key +
        "]";
  }

}
