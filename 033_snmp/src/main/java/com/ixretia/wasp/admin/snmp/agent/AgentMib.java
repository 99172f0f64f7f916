package com.ixretia.wasp.admin.snmp.agent;

import com.garnetor.debug.Category;
import com.ireasoning.protocol.snmp.OIDTreeNode;

/**
 * The server's MIB: the agent tables under one OID base. Table n is at base.n; the cell of
 * column c of a row is base.n.1.c.index.
 */
public class AgentMib {
  private static Category log = Category.getCategory("com.ixretia.wasp.admin.snmp.agent.AgentMib");

  /** The default OID base of the tables, under the vendor's enterprise number. */
  public static final String OID_BASE = "1.3.6.1.4.1.16666.1";

  private static WaspServicesTable servicesTable;
  private static WaspServicesPerformanceTable performanceTable;
  private static WaspServicesThroughputTable throughputTable;

  private AgentMib() {
  }

  /**
   * Creates the tables under oidBase and returns the root node of the tree.
   */
  public static synchronized OIDTreeNode load(String oidBase) {
    OIDTreeNode root = new OIDTreeNode(null, "wasp", oidBase, null);
    // the services table fills the two tables that follow its rows, so they come first
    performanceTable = new WaspServicesPerformanceTable(new OIDTreeNode(root, "waspServicesPerformanceTable", oidBase + ".2",
        new String[] {"WaspServicePerfState", "WaspServicePerfControl", "WaspServicePerfHits", "WaspServicePerfFastest",
                      "WaspServicePerfSlowest", "WaspServicePerfAverage", "WaspServicePerfTotal", "WaspServicePerfLast",
                      "WaspServicePerfTimestamp"}), "wasp", null);
    throughputTable = new WaspServicesThroughputTable(new OIDTreeNode(root, "waspServicesThroughputTable", oidBase + ".3",
        new String[] {"WaspServiceThroughState", "WaspServiceThroughControl", "WaspServiceThroughHits",
                      "WaspServiceThroughTotalIn", "WaspServiceThroughTotalOut", "WaspServiceThroughTimestamp",
                      "WaspServiceThroughLastIn", "WaspServiceThroughLastOut", "WaspServiceThroughShortestIn",
                      "WaspServiceThroughShortestOut", "WaspServiceThroughLongestIn", "WaspServiceThroughLongestOut"}), "wasp", null);
    servicesTable = new WaspServicesTable(new OIDTreeNode(root, "waspServicesTable", oidBase + ".1",
        new String[] {"WaspServicesIndex", "WaspServicePath", "WaspServiceUrl", "WaspServiceClass", "WaspServiceState",
                      "WaspServiceStateString", "WaspServiceAcceptingProviders", "WaspServiceInitiatingProvider",
                      "WaspServiceAuthRequired"}), "wasp", null);
    OIDTreeNode handlers = new OIDTreeNode(root, "waspWsSecTokenHandlersTable", oidBase + ".4",
        new String[] {"WaspWsSecTokenHandlersIndex", "WaspWsSecTokenHandler"});
    try {
      // created by name: the table needs the admin service and the WS-Security configuration,
      // which a server without them does not have
      Class.forName("com.ixretia.wasp.admin.snmp.agent.WaspWsSecTokenHandlersTable")
          .getConstructor(new Class[] {OIDTreeNode.class, String.class, Object[].class})
          .newInstance(new Object[] {handlers, "wasp", null});
    } catch (Throwable e) {
      log.warn("No WS-Security token handlers table: " + e);
    }
    new WaspSystemPropertiesTable(new OIDTreeNode(root, "waspSystemPropertiesTable", oidBase + ".5",
        new String[] {"WaspSystemPropertiesIndex", "WaspSystemPropertiesKey", "WaspSystemPropertiesValue"}), "wasp", null);
    return root;
  }

  public static WaspServicesTable getWaspServicesTable() {
    return servicesTable;
  }

  public static WaspServicesPerformanceTable getWaspServicesPerformanceTable() {
    return performanceTable;
  }

  public static WaspServicesThroughputTable getWaspServicesThroughputTable() {
    return throughputTable;
  }
}
