package com.ixretia.wasp.admin.snmp;

import com.garnetor.debug.Category;
import com.ireasoning.protocol.snmp.SnmpBaseAgent;
import com.ireasoning.protocol.snmp.SnmpTrap;
import com.ixretia.wasp.admin.snmp.agent.AgentMib;
import com.ixretia.wasp.admin.snmp.agent.WaspServicesPerformanceTable;

import java.io.IOException;

import org.garnetor.config.Configurable;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.ixretia.wasp.mgmt.AdminService;

/**
 * Runs the server's SNMP agent: it answers requests for the agent tables (published services,
 * their performance and throughput, security token handlers, system properties) on the
 * configured port and sends the traps of the SNMP event listener.
 */
public class SnmpModule implements Module {
  private static Category log = Category.getCategory("com.ixretia.wasp.admin.snmp.SnmpModule");

  /**
   * Attributes of the module element.
   */
  public interface Config {
    /** The agent's UDP port (161 when not set). */
    String getPort();

    /** The community of requests and traps ("public" when not set). */
    String getCommunity();

    /** The host traps go to ("localhost" when not set). */
    String getTrapHost();

    /** The port traps go to (162 when not set). */
    String getTrapPort();

    /** The OID the agent tables are registered under. */
    String getOidBase();
  }

  private static SnmpBaseAgent agent;
  private static String trapHost = "localhost";
  private static int trapPort = 162;
  private static boolean initialized = false;

  private int port = 161;
  private String community = "public";
  private String oidBase = AgentMib.OID_BASE;

  /**
   * Returns true while the agent runs.
   */
  public static boolean isInitialized() {
    return initialized;
  }

  /**
   * Sends a trap from the agent to the configured trap host and port.
   */
  public static void sendTrap(SnmpTrap trap) throws IOException {
    SnmpBaseAgent a = agent;
    if (a == null) {
      throw new IOException("SNMP agent is not running");
    }
    a.sendTrap(trap, trapHost, trapPort);
  }

  public void load(Configurable configurable) throws WaspInternalException {
    Config config = (Config) configurable.narrow(Config.class);
    if (config.getPort() != null) {
      port = Integer.parseInt(config.getPort().trim());
    }
    if (config.getCommunity() != null) {
      community = config.getCommunity();
    }
    if (config.getTrapHost() != null) {
      trapHost = config.getTrapHost();
    }
    if (config.getTrapPort() != null) {
      trapPort = Integer.parseInt(config.getTrapPort().trim());
    }
    if (config.getOidBase() != null) {
      oidBase = config.getOidBase();
    }
  }

  /**
   * Starts the agent. A port that cannot be opened is logged and leaves the server running
   * without SNMP.
   */
  public void init() throws WaspInternalException {
    try {
      WaspServicesPerformanceTable.adminService = getAdminService();
      SnmpBaseAgent a = new SnmpBaseAgent(port, community);
      a.register(AgentMib.load(oidBase));
      a.start();
      agent = a;
      initialized = true;
      log.info("SNMP agent listening on port " + a.getPort());
    } catch (IOException e) {
      log.error("Unable to start the SNMP agent on port " + port, e);
    }
  }

  /**
   * Returns the server's admin service, or null when the server has none (the tables then
   * report no figures). It is looked up by name, as a server may run without administration.
   */
  private static AdminService getAdminService() {
    try {
      return (AdminService) Class.forName("com.ixretia.wasp.mgmt.AdminServiceImpl")
          .getMethod("getApiInstance", new Class[0]).invoke(null, new Object[0]);
    } catch (Throwable e) {
      log.warn("No admin service for the SNMP tables: " + e);
      return null;
    }
  }

  public void destroy() {
    initialized = false;
    if (agent != null) {
      agent.close();
      agent = null;
    }
  }
}
