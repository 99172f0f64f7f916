/*
 * Declares getters for a services table row: each takes the row's SnmpTableEntry and returns one
 * column's value, with the service state given both as an int and as text.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

/**
 * Column accessors of the services table.
 */
public interface WaspServicesTableMBean {
    SnmpUInt getWaspServicesIndex(SnmpTableEntry entry);
    String getWaspServicePath(SnmpTableEntry entry);
    String getWaspServiceUrl(SnmpTableEntry entry);
    String getWaspServiceClass(SnmpTableEntry entry);
    int getWaspServiceState(SnmpTableEntry entry);
    String getWaspServiceStateString(SnmpTableEntry entry);
    String getWaspServiceAcceptingProviders(SnmpTableEntry entry);
    String getWaspServiceInitiatingProvider(SnmpTableEntry entry);
    int getWaspServiceAuthRequired(SnmpTableEntry entry);
}
