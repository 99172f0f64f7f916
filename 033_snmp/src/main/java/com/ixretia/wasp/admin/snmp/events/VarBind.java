/*
 * Resolves one configured variable binding against an event to produce an SNMP variable binding.
 * The data name is matched without regard to case and chooses the value: the message text, a
 * parameter by position or by key, the severity number or name, the throwable, the category, the
 * type or the message. An unknown source or a missing value becomes an empty octet string.
 */
package com.ixretia.wasp.admin.snmp.events;

import com.ireasoning.protocol.snmp.SnmpDataType;
import com.ireasoning.protocol.snmp.SnmpInt;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpOctetString;
import com.ireasoning.protocol.snmp.SnmpVarBind;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

public class VarBind extends com.ixretia.wasp.admin.snmp.config.events.VarBind {

  /**
   * This int hides the inherited String index and holds its parsed value. -1 means no positional
   * parameter was given.
   */
  private int index = -1;

  public VarBind(com.ixretia.wasp.admin.snmp.config.events.VarBind seed) {
    super(seed);
    if (super.index != null && super.index.length() > 0) {
      try {
        // "2" parses to 2; an empty or non-numeric string such as "abc" leaves the value at -1.
        index = Integer.parseInt(super.index);
      } catch (NumberFormatException e) {}
    }
  }

  public SnmpVarBind get(String oidBase, Event event) {
    SnmpOID snmpOid = new SnmpOID(oidBase + oidSuffix);
    SnmpDataType snmpType = null;
    if ("messageText".equalsIgnoreCase(data)) {
      snmpType = new SnmpOctetString(normalize(event.getMessageText()));
    } else if ("parameter".equalsIgnoreCase(data)) {
      // A positional index takes priority over a key. An index past the end of the message
      // parameters yields "": index 3 with two parameters gives an empty string.
      if (index != -1) {
        String parameter = index < event.getMessageParameters().length
            ? String.valueOf(event.getMessageParameters()[index]) : null;
        snmpType = new SnmpOctetString(normalize(parameter));
      } else if (key != null) {
        // A key with no value in the event parameters yields an empty string.
        Object value = event.getEventParameters().get(key);
        String parameter = value == null ? null : String.valueOf(value);
        snmpType = new SnmpOctetString(normalize(parameter));
      }
    } else if ("severity".equalsIgnoreCase(data)) {
      // Severity is the only value sent as an integer; every other source is sent as an octet
      // string.
      snmpType = new SnmpInt(event.getSeverity());
    } else if ("severityName".equalsIgnoreCase(data)) {
      int severity = event.getSeverity();
      String severityName = Severities.getSeverityName(severity);
      snmpType = new SnmpOctetString(normalize(severityName));
    } else if ("throwable".equalsIgnoreCase(data)) {
      Throwable throwable = event.getThrowable();
      if (throwable != null) {
        snmpType = new SnmpOctetString(normalize(throwable.toString()));
      }
    } else if ("category".equalsIgnoreCase(data)) {
      snmpType = new SnmpOctetString(normalize(event.getCategoryName()));
    } else if ("type".equalsIgnoreCase(data)) {
      snmpType = new SnmpOctetString(normalize(event.getType()));
    } else if ("message".equalsIgnoreCase(data)) {
      snmpType = new SnmpOctetString(normalize(event.getMessage()));
    }
    // This catches an unknown data name, a "parameter" with neither an index nor a key, and an
    // event with no throwable.
    if (snmpType == null) {
      snmpType = new SnmpOctetString("");
    }
    return new SnmpVarBind(snmpOid, snmpType);
  }

  /**
   * Maps null to an empty string, so no SnmpOctetString is ever built from null.
   */
  private static String normalize(String s) {
    return s == null ? "" : s;
  }



}
