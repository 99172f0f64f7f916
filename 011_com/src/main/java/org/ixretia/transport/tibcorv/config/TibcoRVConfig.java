package org.ixretia.transport.tibcorv.config;

/**
 * A TibcoRV configuration: the bus, and the client and/or endpoint section.
 */
public interface TibcoRVConfig {
    BusConfig getBusConfig();

    BusConfig newBusConfig();

    void setBusConfig(BusConfig busConfig);

    EndpointConfig getEndpointConfig();

    EndpointConfig newEndpointConfig();

    void setEndpointConfig(EndpointConfig endpointConfig);

    ClientConfig getClientConfig();

    ClientConfig newClientConfig();

    void setClientConfig(ClientConfig clientConfig);
}
