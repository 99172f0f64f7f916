package org.ixretia.transport.tibcorv.config;

/**
 * The Rendezvous daemon a bus uses: its address and port.
 */
public interface RVDParamConfig {
    String getAddress();

    void setAddress(String address);

    Integer getPort();

    void setPort(Integer port);
}
