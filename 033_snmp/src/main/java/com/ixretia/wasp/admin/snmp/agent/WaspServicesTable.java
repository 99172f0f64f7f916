/*
 * Builds an SNMP table with one row per service endpoint returned by Registry.getServiceEndpoints.
 * Each row holds the endpoint's path, URL, implementation class, state, accepting and initiating
 * security providers and an auth-required flag. The constructor fills the rows once. After that,
 * each update call discards every row, rebuilds the rows from the registry, and only then asks the
 * performance and throughput tables to add their rows. Row indexes are the position in the
 * registry array plus one, and they are reassigned on every rebuild. The accessor methods read one
 * column from an entry while holding that entry's lock.
 */
package com.ixretia.wasp.admin.snmp.agent;

import com.ireasoning.protocol.snmp.OIDTreeNode;
import com.ireasoning.protocol.snmp.SnmpOID;
import com.ireasoning.protocol.snmp.SnmpPdu;
import com.ireasoning.protocol.snmp.SnmpTable;
import com.ireasoning.protocol.snmp.SnmpTableEntry;
import com.ireasoning.protocol.snmp.SnmpUInt;

import java.security.NoSuchProviderException;

import org.garnetor.wasp.WaspSecurity;
import org.ixretia.wasp.webservice.Registry;
import org.ixretia.wasp.webservice.ServiceEndpoint;
import org.ixretia.wasp.webservice.ServiceState;

/**
 * SNMP table with one row per registered service endpoint
 */
public class WaspServicesTable extends SnmpTable implements WaspServicesTableMBean {

    /**
     * Dependent tables, fetched from AgentMib in the constructor; update calls their addRows after
     * this table has been rebuilt.
     */
    private WaspServicesPerformanceTable perfTable;
    private WaspServicesThroughputTable throughTable;

    // static enumeration field for the WaspServiceState field.
    static final int DISABLED_1 = 1;
    static final int OFFLINE_2 = 2;
    static final int ENABLED_3 = 3;
    static final int ACTIVE_4 = 4;
    static final int DESTROYING_5 = 5;
    static final int INITIALIZING_6 = 6;
    static final int OTHER_7 = 7;

    /**
     * Values of the auth-required column: ON_1 when the endpoint context requires authorization,
     * OFF_2 otherwise.
     */
    static final int ON_1 = 1;
    static final int OFF_2 = 2;

    /**
     * Custom Constructor
     */
    public WaspServicesTable(OIDTreeNode parent, String group, Object[] initValues) {
        super(parent, group);
        perfTable = AgentMib.getWaspServicesPerformanceTable();
        throughTable = AgentMib.getWaspServicesThroughputTable();
        // The first fill happens here, so the table has rows before any update call.
        addRows();
        setUpdateInterval(10000L);
    }

    //////////////////////////////////////////////////////////////////
    // Methods To Create And Add New Table Entries
    //////////////////////////////////////////////////////////////////

    @Override
    public void update(SnmpPdu pdu, SnmpOID currentOID) {
        // The base update runs first, then the rows are rebuilt. The dependent tables add their
        // rows only after that, because the throughput table's addRows reads this table's row
        // count at that moment.
        super.update(pdu, currentOID);

        deleteAllRows();
        addRows();
        perfTable.addRows();
        throughTable.addRows();
    }
    


    // maps the service state flag to the MIB enumeration value
    private static int getState(int state) {
        // Each case matches one exact flag value, so 0x8 gives ACTIVE_4 and 0x20 gives
        // DESTROYING_5. Anything else falls to OTHER_7, including a combination such as 0x9 (0x1
        // together with 0x8) and the value 0x10, which has no case.
        int ret = OTHER_7;
        switch (state) {
            case 0x1: ret = DISABLED_1; break;
            case 0x2: ret = OFFLINE_2; break;
            case 0x4: ret = ENABLED_3; break;
            case 0x8: ret = ACTIVE_4; break;
            case 0x20: ret = DESTROYING_5; break;
            case 0x40: ret = INITIALIZING_6; break;
            default: break;
        }
        return ret;
    }
    
    private static String getAcceptingProviders(ServiceEndpoint endpoint) {
        // Joins the provider names with single spaces, skipping null entries and names that are
        // blank after trimming; for {" a ", null, "", "b"} the result is "a b". A null or empty
        // array, or one holding only blank names, yields an empty string.
        String ret = "";
        String[] providers; 
        if ((providers = WaspSecurity.getAcceptingProviders(endpoint.getContext())) != null && providers.length >= 1) {
            StringBuffer sb = new StringBuffer();
            boolean first = true;
            for (int i = 0; i < providers.length; i++) {
                String provider = providers[i];
                if (provider != null) {
                    provider = provider.trim();
                    if (provider.length() != 0) {
                        if (first) {
                            first = false;
                        } else {
                            sb.append(" ");
                        }
                        sb.append(provider);
                    }
                }
            }
            ret = sb.toString();
        }
        return ret;
    }

    private static int isAuthRequired(ServiceEndpoint endpoint) {
        // A NoSuchProviderException from the security lookup is reported as OFF_2 instead of
        // failing the row.
        int ret = OFF_2;
        try {
            ret = WaspSecurity.isAuthorizationRequired(endpoint.getContext()) ? ON_1 : OFF_2;
        } catch (NoSuchProviderException e) {
            ret = OFF_2;
        }
        return ret;
    }

    /**
     * Add Rows to the table
     */
    private void addRows() {
        ServiceEndpoint endpoints[] = Registry.getServiceEndpoints();

        // A null registry result leaves the table empty, since update has already removed all rows
        // by this point.
        if (endpoints == null) return;
        
        for (int i = 0; i < endpoints.length; i++) {
            // A null path, URL, class name, state string or initiating provider is replaced by an
            // empty string, so every string column has a value.
            String path = endpoints[i].getPath();
            if (path == null) path = "";
            String url = endpoints[i].getServiceURL();
            if (url == null) url = "";
            String className = endpoints[i].getServiceInstance().getImplementationClassName();
            if (className == null) className = "";
            // The same service state is stored twice: as the numeric MIB enumeration from getState
            // and as the text from ServiceState.stringValue.
            int state = getState(endpoints[i].getServiceInstance().getState());
            String stateString = ServiceState.stringValue(endpoints[i].getServiceInstance().getState());
            if (stateString == null) stateString = "";
            String acceptingProviders = getAcceptingProviders(endpoints[i]);
            String initiatingProvider = WaspSecurity.getInitiatingProvider(endpoints[i].getContext());
            if (initiatingProvider == null) initiatingProvider = "";
            int authRequired = isAuthRequired(endpoints[i]);
            // The row index is the array position plus one, so the first endpoint gets index 1. An
            // endpoint may get a different index after a rebuild if the registry order changes.
            WaspServicesEntry entry = new WaspServicesEntry(this, new SnmpUInt(i + 1), path, url,
                    className, state, stateString, acceptingProviders, initiatingProvider, authRequired);
            entry.addRow();
        }
    }
    
    /**
     * Creates an entry bound to this table with no column values supplied.
     */
    public SnmpTableEntry newEntryInstance() {
        return new WaspServicesEntry(this);
    }

    //////////////////////////////////////////////////////////////////
    // Methods To Retrieve Entry Accessors
    //////////////////////////////////////////////////////////////////
    public SnmpUInt getWaspServicesIndex(SnmpTableEntry waspServicesEntry) {
        // Each accessor locks the entry it reads and casts it to WaspServicesEntry, so an entry of
        // any other class fails with ClassCastException.
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServicesIndex;
        }
    }

    public String getWaspServicePath(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServicePath;
        }
    }

    public String getWaspServiceUrl(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceUrl;
        }
    }

    public String getWaspServiceClass(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceClass;
        }
    }

    public int getWaspServiceState(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceState;
        }
    }

    public String getWaspServiceStateString(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceStateString;
        }
    }

    public String getWaspServiceAcceptingProviders(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceAcceptingProviders;
        }
    }

    public String getWaspServiceInitiatingProvider(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceInitiatingProvider;
        }
    }

    public int getWaspServiceAuthRequired(SnmpTableEntry waspServicesEntry) {
        synchronized(waspServicesEntry) {
            WaspServicesEntry entry = (WaspServicesEntry)waspServicesEntry;
            return entry._waspServiceAuthRequired;
        }
    }

}
