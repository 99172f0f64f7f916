package org.ixretia.transport.tibcorv.config;

/**
 * The configuration of the TibcoRV transport element: the defaults of endpoints and clients.
 */
public interface TibcoRVTransportConfig extends TibcoRVConfig {
}
