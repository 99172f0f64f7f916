package com.ixretia.monitoring.snmp;

import com.garnetor.debug.Category;
import com.ixretia.monitoring.snmp.config.SnmpTrapGeneratorConfig;
import com.ixretia.monitoring.snmp.config.TrapConfig;
import com.ixretia.wasp.monitoring.WaspEventConfigurator;
import com.ixretia.wasp.monitoring.config.EventConfig;

import java.io.IOException;
import java.net.InetAddress;

import org.garnetor.config.Configurable;
import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.EventListener;

import uk.co.westhawk.snmp.pdu.OneTrapPduv1;
import uk.co.westhawk.snmp.stack.AsnOctets;
import uk.co.westhawk.snmp.stack.PduException;
import uk.co.westhawk.snmp.stack.SnmpContext;
import uk.co.westhawk.snmp.stack.varbind;

/**
 * A SnmpTrapGenerator is an EventListener of system Events.
 * <p>
 * On receipt of each System event, a preconfigured SNMP trap will be generated based on an
 * appropriate SNMP trap generation configuration. The trap
 * generated will contain only SNMP variables present in system Event, if available.
 * <p>
 * The physical SNMP trap transport is implemented through SNMP protocol
 * and the Westhawk SNMP implementation.
 * <p>
 *
 * @see com.ixretia.monitoring.snmp.config.SnmpTrapGeneratorConfig
 * @see com.ixretia.monitoring.snmp.config.TrapConfig
 * @see com.ixretia.wasp.monitoring.config.EventConfig
 */
public class SnmpTrapGenerator implements EventListener {

  private static Category cat = Category.getCategory(SnmpTrapGenerator.class.getName());

  private  SnmpContext context;

  private  String enterpriseOID;
  private  int specificTrapType;
  private  int genericTrapType;
  private  long sysUpTime;

  private  String applicationTrapOID = "1.3.6.1.4.1.16666";

  private String managerHost = "localhost";
  private int managerPort = 162;

  SnmpTrapGeneratorConfig config;


  /**
   * Initializes the SnmpTrapGenerator object based on supplied configuration object.<p/>
   *
   * @param configObject configuration object for SnmpTrapGenerator.<p/>
   */
  public void init(Object configObject) {
    synchronized (this) {
      config = (SnmpTrapGeneratorConfig) (((Configurable) configObject).narrow(SnmpTrapGeneratorConfig.class));
      managerHost = config.getManagerHostName();
      String trapPort = config.getManagerTrapListenPort();
      if (trapPort != null) {
        // The port is parsed as a decimal integer. Without it the standard SNMP trap port 162
        // stays in use.
        managerPort = (new Integer(trapPort)).intValue();
      }

      enterpriseOID = config.getEnterpriseOid();

      try {
        context = new SnmpContext(managerHost, managerPort, "Standard");
      } catch (IOException e) {
        cat.error("Unable to initialize SNMP Context.", e);
      }

      // The context is touched only when it exists. If creation failed, an earlier context, if
      // any, is kept and the community is not set.
      if (context != null) {
        context.setCommunity(config.getComunityString());
        cat.info("Created SNMP Context: " + context.toString(), null);
      }
    }
  }

  /**
   * Handles Event Publishing.
   * Sends an SNMP Trap to specified SNMP manager.
   *
   * @param event the published event
   */
  public void handle(Event event) {
    try {
      WaspEventConfigurator configurator = WaspEventConfigurator.getInstance();
      EventConfig eventConfig = configurator.getEventConfig(event.getType());
      String trapID = eventConfig.getTrapName();
      // Events whose configuration has no trap name, whether null or empty, are ignored and no
      // trap is sent.
      if (trapID == null || trapID .length() < 1) {
        return;
      }
      TrapConfig trapConfig = getTrapConfiguration(trapID);
      if (trapConfig == null) {
        cat.error("No trap configuration found for trap: " + trapID);
        return;
      }

      OneTrapPduv1 pdu = new OneTrapPduv1(context);
      // The v1 agent address is the raw address bytes of the local host, for example 4 bytes for
      // IPv4.
      pdu.setIpAddress(InetAddress.getLocalHost().getAddress());
      pdu.setEnterprise(enterpriseOID);
      pdu.setSpecificTrap(trapConfig.getSpecificTrapOid());
      pdu.setGenericTrap(trapConfig.getGenericTrapOid());
      pdu.setTimeTicks(System.currentTimeMillis());
      for (int i = 0; i < trapConfig.getVarName().length; i++) {
        TrapConfig.VarName varName = trapConfig.getVarName()[i];
        String paramKey = varName.getParamName();
        // Variable entries without a parameter name add nothing to the trap.
        if (paramKey != null) {
          // Only String parameter values are expected. Parameters absent from the event are
          // skipped, so the trap carries just the variables the event provides.
          String paramValue = (String) event.getEventParameters().get(paramKey);
          if (paramValue != null) {
            AsnOctets oct = new AsnOctets(paramValue);
            if (oct != null) {
              varbind varBind = new varbind(trapConfig.getVarName()[i].getOid(), oct);
              pdu.addOid(varBind);
            }
          }
        }
      }

      cat.info("Sending SNMP trap: " + pdu, null);
      pdu.send();

    }
    catch (IOException ioex) {
      cat.error("Detected problem with connection: " + ioex);
    } catch (PduException e) {
      cat.error("Error while sending SNMP trap: " + e);
    }
  }

  /**
   * Utility method, that makes easier TrapConfig selection for corresponding Trap,
   * id of the trap is available in EventConfig object.
   *
   * @param trapId name of the trap to look up
   * @return matching TrapConfig object, or null if none matches.
   */
  private TrapConfig getTrapConfiguration(String trapId) {
    TrapConfig[] traps = config.getTrap();
    for (int i = 0; i < traps.length; i++) {
      TrapConfig trap = traps[i];
      // The first trap with a matching name wins, so later duplicates are never used. The trapId
      // is never null here because handle returns early for a null name.
      if (trapId.equals(trap.getName())) {
        return trap;
      }
    }
    return null;
  }

  /**
   * Frees the SnmpGenerator and releases system resources.
   */
  public void destroy() {
    // The null check and reset make a second destroy call do nothing.
    if (context != null)
      context.destroy();
    context = null;
  }

  public String getEnterpriseOID() {
    return enterpriseOID;
  }

  public void setEnterpriseOID(String enterpriseOID) {
    this.enterpriseOID = enterpriseOID;
  }

  public int getSpecificTrapType() {
    return specificTrapType;
  }

  public void setSpecificTrapType(int specificTrapType) {
    this.specificTrapType = specificTrapType;
  }

  public int getGenericTrapType() {
    return genericTrapType;
  }

  public void setGenericTrapType(int genericTrapType) {
    this.genericTrapType = genericTrapType;
  }

  public long getSysUpTime() {
    return sysUpTime;
  }

  public void setSysUpTime(long sysUpTime) {
    this.sysUpTime = sysUpTime;
  }

  public String getApplicationTrapOID() {
    return applicationTrapOID;
  }

  public void setApplicationTrapOID(String applicationTrapOID) {
    this.applicationTrapOID = applicationTrapOID;
  }

}
