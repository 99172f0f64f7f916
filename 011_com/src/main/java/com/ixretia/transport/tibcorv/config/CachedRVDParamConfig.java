/*
 * Stores an address and a port copied from an RVDParamConfig. Both getters return those values and
 * both setters ignore their argument, so the copy never changes after construction.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.RVDParamConfig;

public class CachedRVDParamConfig implements RVDParamConfig {
    String address;
    Integer port;

    public CachedRVDParamConfig(RVDParamConfig src) {
        address = src.getAddress();
        // port is an Integer and stays null if the source gives none; no default port is applied
        // here.
        port = src.getPort();
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.RVDParamConfig#getAddress()
     */
    public String getAddress() {
        return address;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.RVDParamConfig#setAddress(java.lang.String)
     */
    public void setAddress(String address) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.RVDParamConfig#getPort()
     */
    public Integer getPort() {
        return port;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.RVDParamConfig#setPort(java.lang.Integer)
     */
    public void setPort(Integer port) {
    }
}
