/*
 * Declares accessors for a throughput table row, each taking the row's SnmpTableEntry; the control
 * column alone has a setter, so it is the only column this interface can write.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.SnmpCounter32;
import com.ireasoning.protocol.snmp.SnmpGauge32;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpTimeTicks;

/**
 * Column accessors of the throughput table; the control column is writable.
 */
public interface WaspServicesThroughputTableMBean {
    int getWaspServiceThroughState(SnmpTableEntry entry);
    int getWaspServiceThroughControl(SnmpTableEntry entry);
    void setWaspServiceThroughControl(SnmpTableEntry entry, int newValue);
    int getWaspServiceThroughHits(SnmpTableEntry entry);
    /**
     * Totals are SNMP Counter32 values, which only grow and wrap at 2^32; the last, shortest and
     * longest sizes below are Gauge32 values, which may move either way.
     */
    SnmpCounter32 getWaspServiceThroughTotalIn(SnmpTableEntry entry);
    SnmpCounter32 getWaspServiceThroughTotalOut(SnmpTableEntry entry);
    SnmpTimeTicks getWaspServiceThroughTimestamp(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughLastIn(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughLastOut(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughShortestIn(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughShortestOut(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughLongestIn(SnmpTableEntry entry);
    SnmpGauge32 getWaspServiceThroughLongestOut(SnmpTableEntry entry);
}
