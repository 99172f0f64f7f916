package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

/**
 * Column accessors of the WS-Security token handlers table.
 */
public interface WaspWsSecTokenHandlersTableMBean {
    SnmpUInt getWaspWsSecTokenHandlersIndex(SnmpTableEntry entry);
    String getWaspWsSecTokenHandler(SnmpTableEntry entry);
}
