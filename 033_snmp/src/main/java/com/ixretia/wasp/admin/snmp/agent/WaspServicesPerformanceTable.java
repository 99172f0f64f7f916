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
import org.ixretia.wasp.admin.ServiceEndpointPerformanceLog;
import org.ixretia.wasp.mgmt.AdminService;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;

/**
 * One row per services-table row, with the call times of the endpoint. Column values are
 * fetched from the admin service on every read. Also holds what the throughput table shares:
 * the admin service, the row-to-endpoint lookup and the default values.
 */
public class WaspServicesPerformanceTable extends SnmpTable {

    /** The admin service the figures come from; set by the SNMP module, null without one. */
    public static AdminService adminService;

    static final SnmpCounter32 DEFAULT_SnmpCounter32 = new SnmpCounter32();
    static final SnmpGauge32 DEFAULT_SnmpGauge32 = new SnmpGauge32();
    static final SnmpTimeTicks DEFAULT_SnmpTimeTicks = new SnmpTimeTicks();

    static final int ENABLED_1 = 1;
    static final int DISABLED_2 = 2;
    static final int ENABLE_1 = 1;
    static final int RESET_2 = 2;
    static final int DISABLE_3 = 3;

    // last control state set per row index
    private static Map stateMap = new Hashtable();

    public WaspServicesPerformanceTable(OIDTreeNode parent, String group, Object[] initValues) {
        super(parent, group);
    }

    /**
     * Adds one row per services-table row; the services table deletes them with its rows.
     */
    void addRows() {
        int rows = AgentMib.getWaspServicesTable().getRowCount();
        for (int i = 0; i < rows; i++) {
            newEntryInstance().addRow();
        }
    }

    public SnmpTableEntry newEntryInstance() {
        return new WaspServicesPerformanceEntry(this);
    }

    /**
     * Returns the row index (1 for the first services row) of an entry paired with a services row.
     */
    static int getIndex(SnmpTableEntry entry) {
        String suffix = entry.getIndexSuffix();
        if (suffix == null || suffix.length() < 2) {
            return -1;
        }
        return Integer.parseInt(suffix.substring(1));
    }

    /**
     * Returns the published endpoint of the services row the entry belongs to, or null.
     */
    static ServiceEndpoint getEndpoint(SnmpTableEntry entry) {
        WaspServicesTable services = AgentMib.getWaspServicesTable();
        String suffix = entry.getIndexSuffix();
        for (int i = 0; suffix != null && i < services.getRowCount(); i++) {
            SnmpTableEntry row = services.getRow(i);
            if (suffix.equals(row.getIndexSuffix())) {
                return Registry.getServiceEndpoint(services.getWaspServicePath(row));
            }
        }
        return null;
    }

    /**
     * Returns the admin service's name of an endpoint (the admin service finds it by path).
     */
    static org.ixretia.wasp.admin.ServiceEndpoint getAdminEndpoint(ServiceEndpoint endpoint) {
        if (endpoint.getPath() == null) {
            return null;
        }
        return new org.ixretia.wasp.admin.ServiceEndpoint(endpoint.getPath(), null);
    }

    /**
     * Clamps a figure to the unsigned 32-bit range of Counter32, Gauge32 and TimeTicks.
     */
    static long normalize(long value) {
        if (value < 0) {
            return 0;
        }
        return value > 0xffffffffL ? 0xffffffffL : value;
    }

    private static ServiceEndpointPerformanceLog getLog(SnmpTableEntry entry) {
        if (adminService == null) return null;
        ServiceEndpoint endpoint = getEndpoint(entry);
        if (endpoint == null) return null;
        org.ixretia.wasp.admin.ServiceEndpoint adminEndpoint = getAdminEndpoint(endpoint);
        if (adminEndpoint == null) return null;
        try {
            return adminService.performanceControl(adminEndpoint, AdminServiceImpl.READ);
        } catch (AdminServiceException e) {
            return null;
        }
    }

    public int getWaspServicePerfState(SnmpTableEntry entry) {
        Integer state = (Integer) stateMap.get(new Integer(getIndex(entry)));
        return state == null ? DISABLED_2 : state.intValue();
    }

    public int getWaspServicePerfControl(SnmpTableEntry entry) {
        return 1;
    }

    /**
     * 1 enables collection, 2 resets the figures, 3 disables it; other values are ignored.
     */
    public void setWaspServicePerfControl(SnmpTableEntry entry, int newValue) {
        if (adminService == null) return;
        ServiceEndpoint endpoint = getEndpoint(entry);
        if (endpoint == null) return;
        org.ixretia.wasp.admin.ServiceEndpoint adminEndpoint = getAdminEndpoint(endpoint);
        if (adminEndpoint == null) return;
        try {
            if (newValue == ENABLE_1) {
                adminService.performanceControl(adminEndpoint, AdminServiceImpl.ADD);
                stateMap.put(new Integer(getIndex(entry)), new Integer(ENABLED_1));
            } else if (newValue == RESET_2) {
                adminService.performanceControl(adminEndpoint, AdminServiceImpl.RESET);
            } else if (newValue == DISABLE_3) {
                adminService.performanceControl(adminEndpoint, AdminServiceImpl.REMOVE);
                stateMap.put(new Integer(getIndex(entry)), new Integer(DISABLED_2));
            }
        } catch (AdminServiceException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

    public int getWaspServicePerfHits(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? 0 : log.hits;
    }

    public SnmpGauge32 getWaspServicePerfFastest(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpGauge32 : new SnmpGauge32(normalize(log.fastest));
    }

    public SnmpGauge32 getWaspServicePerfSlowest(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpGauge32 : new SnmpGauge32(normalize(log.slowest));
    }

    public SnmpGauge32 getWaspServicePerfAverage(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpGauge32 : new SnmpGauge32(normalize(log.average));
    }

    public SnmpCounter32 getWaspServicePerfTotal(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpCounter32 : new SnmpCounter32(normalize(log.total));
    }

    public SnmpGauge32 getWaspServicePerfLast(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpGauge32 : new SnmpGauge32(normalize(log.last));
    }

    public SnmpTimeTicks getWaspServicePerfTimestamp(SnmpTableEntry entry) {
        ServiceEndpointPerformanceLog log = getLog(entry);
        return log == null ? DEFAULT_SnmpTimeTicks : new SnmpTimeTicks(normalize(log.lastRequestTimestamp));
    }
}
