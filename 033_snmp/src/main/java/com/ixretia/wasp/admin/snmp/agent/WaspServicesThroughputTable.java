/*
 * Provides the throughput table, whose rows line up one for one with the services table. Its
 * column values are not stored in the rows but fetched from the admin service each time a column
 * is read. Reading goes through getLog, which uses WaspServicesPerformanceTable helpers to resolve
 * the row to a service endpoint and its admin counterpart, then asks for the throughput log; any
 * missing link gives a default value. Writing the control column starts, resets or stops
 * throughput logging for that endpoint and records the resulting state in a static map, which the
 * state column reads.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.OIDTreeNode;
import com.ireasoning.protocol.snmp.SnmpCounter32;
import com.ireasoning.protocol.snmp.SnmpGauge32;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpTimeTicks;
import com.ixretia.wasp.mgmt.AdminServiceImpl;

import java.util.Hashtable;
import java.util.Map;

import org.ixretia.wasp.admin.AdminServiceException;
import org.ixretia.wasp.admin.ServiceEndpointThroughputLog;
import org.ixretia.wasp.webservice.ServiceEndpoint;

public class WaspServicesThroughputTable extends SnmpTable implements WaspServicesThroughputTableMBean {

    /**
     * Values reported by the state column.
     */
    static final int ENABLED_1 = 1;
    static final int DISABLED_2 = 2;

    /**
     * Custom Constructor
     */
    public WaspServicesThroughputTable(OIDTreeNode parent, String group, Object[] initValues) {
        super(parent, group);
    }

    /**
     * Adds one blank entry per services-table row. Each entry gets its index from the matching
     * services row through its getIndexSuffix, so the services table has to be rebuilt first.
     */
    void addRows() {
        int rows = AgentMib.getWaspServicesTable().getRowCount();
        for (int i = 0; i < rows; i++) {
            newEntryInstance().addRow();
        }
    }
    
    private static ServiceEndpointThroughputLog getLog(SnmpTableEntry entry) {
        // Returns null when the admin service, the endpoint or the admin endpoint is missing, and
        // also when the READ request throws, so callers treat every failure the same as having no
        // log.
        if (WaspServicesPerformanceTable.adminService == null) return null;
        ServiceEndpoint endpoint = WaspServicesPerformanceTable.getEndpoint(entry);
        if (endpoint == null) return null;
        org.ixretia.wasp.admin.ServiceEndpoint adminEndpoint = WaspServicesPerformanceTable.getAdminEndpoint(endpoint);
        if (adminEndpoint == null) return null;
        try {
            // Every column getter calls getLog on its own, so reading several columns of one row
            // issues one READ each, and the values can come from different moments.
            return WaspServicesPerformanceTable.adminService.dataThroughputControl(adminEndpoint, AdminServiceImpl.READ);
        } catch (AdminServiceException e) {
            return null;
        }
    }

    public SnmpTableEntry newEntryInstance() {
        return new WaspServicesThroughputEntry(this);
    }

    /**
     * Boxed state values, stored in stateMap.
     */
    static final Integer ENABLED = new Integer(ENABLED_1);
    static final Integer DISABLED = new Integer(DISABLED_2);
  
    // last control state set per row index
    private static Map stateMap = new Hashtable();
    /**
     * Values accepted by the control column.
     */
    static final int ENABLE_1 = 1;
    static final int RESET_2 = 2;
    static final int DISABLE_3 = 3;
    
    public int getWaspServiceThroughState(SnmpTableEntry waspServicesThroughputEntry) {
        Integer state = (Integer)stateMap.get(new Integer(WaspServicesPerformanceTable.getIndex(waspServicesThroughputEntry)));
        // A row whose logging was never switched through this table reports DISABLED_2.
        if (state == null) {
            return DISABLED_2;
        } 
        return state.intValue();
    }

    public int getWaspServiceThroughControl(SnmpTableEntry waspServicesThroughputEntry) {
        // Reading the control column always returns 1, whatever was last written.
        return 1;
    }

    /**
     * Values other than 1, 2 and 3 are ignored. RESET_2 leaves the stored state as it is. The
     * state is recorded only after the admin call returns, so an AdminServiceException leaves it
     * unchanged and fails the set. Without an admin service or endpoint, the write silently does nothing.
     */
    public void setWaspServiceThroughControl(SnmpTableEntry waspServicesThroughputEntry, int newValue) {
        if (WaspServicesPerformanceTable.adminService == null) return;
        ServiceEndpoint endpoint = WaspServicesPerformanceTable.getEndpoint(waspServicesThroughputEntry);
        if (endpoint == null) return;
        org.ixretia.wasp.admin.ServiceEndpoint adminEndpoint = WaspServicesPerformanceTable.getAdminEndpoint(endpoint);
        if (adminEndpoint == null) return;
        try {
            if (newValue == ENABLE_1) {
                WaspServicesPerformanceTable.adminService.dataThroughputControl(adminEndpoint, AdminServiceImpl.ADD);
                // Stored under the same index key that getWaspServiceThroughState looks up.
                stateMap.put(new Integer(WaspServicesPerformanceTable.getIndex(waspServicesThroughputEntry)), ENABLED);
            } else if (newValue == RESET_2) {
                WaspServicesPerformanceTable.adminService.dataThroughputControl(adminEndpoint, AdminServiceImpl.RESET);
            } else if (newValue == DISABLE_3) {
                WaspServicesPerformanceTable.adminService.dataThroughputControl(adminEndpoint, AdminServiceImpl.REMOVE);
                stateMap.put(new Integer(WaspServicesPerformanceTable.getIndex(waspServicesThroughputEntry)), DISABLED);
            }
        } catch (AdminServiceException e) {
            // The AdminServiceException is rethrown unchecked, carrying only its message, which
            // aborts the set.
            throw new RuntimeException(e.getMessage());
        }
    }

    public int getWaspServiceThroughHits(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        // With no log, the hit count reads as 0.
        if (log == null) return 0;
        return log.hits;
    }

    public SnmpCounter32 getWaspServiceThroughTotalIn(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        // Without a log, the shared default counter from WaspServicesPerformanceTable is returned.
        // Otherwise the byte total is passed through normalize into a new counter.
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpCounter32;
        return new SnmpCounter32(WaspServicesPerformanceTable.normalize(log.totalInBytes));
    }

    public SnmpCounter32 getWaspServiceThroughTotalOut(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpCounter32;
        return new SnmpCounter32(WaspServicesPerformanceTable.normalize(log.totalOutBytes));
    }

    public SnmpTimeTicks getWaspServiceThroughTimestamp(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpTimeTicks;
        // The time of the last request, passed through normalize, becomes the TimeTicks value.
        return new SnmpTimeTicks(WaspServicesPerformanceTable.normalize(log.lastRequestTimestamp));
    }

    public SnmpGauge32 getWaspServiceThroughLastIn(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        // The gauge getters follow the same pattern: the shared default gauge when there is no
        // log, otherwise a new gauge built from the normalized byte count.
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.lastRequestInBytes));
    }

    public SnmpGauge32 getWaspServiceThroughLastOut(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.lastRequestOutBytes));
    }

    public SnmpGauge32 getWaspServiceThroughShortestIn(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.shortestInBytes));
    }

    public SnmpGauge32 getWaspServiceThroughShortestOut(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.shortestOutBytes));
    }

    public SnmpGauge32 getWaspServiceThroughLongestIn(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.longestInBytes));
    }

    public SnmpGauge32 getWaspServiceThroughLongestOut(SnmpTableEntry waspServicesThroughputEntry) {
        ServiceEndpointThroughputLog log = getLog(waspServicesThroughputEntry);
        if (log == null) return WaspServicesPerformanceTable.DEFAULT_SnmpGauge32;
        return new SnmpGauge32(WaspServicesPerformanceTable.normalize(log.longestOutBytes));
    }
}
