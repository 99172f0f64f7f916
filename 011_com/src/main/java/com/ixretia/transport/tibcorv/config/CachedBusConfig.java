/*
 * Takes a read-only snapshot of a bus configuration. The constructor copies every value from the
 * source and wraps the nested rvd and cm parts in their own cached classes, and the getters return
 * those copies. Setters and the new factories do nothing, so the snapshot cannot be changed
 * through this interface and later edits to the source are not seen.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.BusConfig;
import org.ixretia.transport.tibcorv.config.CMConfig;
import org.ixretia.transport.tibcorv.config.RVDParamConfig;

/**
 * Extends CachedConfigDoesNotImport, so getImport and newImport answer null and setImport is
 * ignored.
 */
public class CachedBusConfig extends CachedConfigDoesNotImport implements BusConfig {
    String name;
    String network;
    String multicast;
    Integer port;
    RVDParamConfig rvd;
    CMConfig cm;
    Integer batchSize;
    Integer batchInterval;
    Integer chunkSize;
    Integer fpDelay;

    public CachedBusConfig(BusConfig src) {
        name = src.getName();
        network = src.getNetwork();
        multicast = src.getMulticast();
        // port and the batch, chunk and delay values are Integer objects and stay null when the
        // source leaves them unset; no default is filled in here.
        port = src.getPort();
        // rvd and cm stay null when the source has none. Otherwise they are wrapped so their
        // nested values are frozen as well; the plain String and Integer fields need no wrapping
        // because those types are immutable.
        if (src.getRvd() != null) rvd = new CachedRVDParamConfig(src.getRvd()); 
        if (src.getCm() != null) cm = new CachedCMConfig(src.getCm());
        batchSize = src.getBatchSize();
        batchInterval = src.getBatchInterval();
        chunkSize  = src.getChunkSize();
        fpDelay = src.getFpDelay();
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getName()
     */
    public String getName() {
        return name;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setName(java.lang.String)
     */
    public void setName(String name) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getNetwork()
     */
    public String getNetwork() {
        return network;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setNetwork(java.lang.String)
     */
    public void setNetwork(String network) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getMulticast()
     */
    public String getMulticast() {
        return multicast;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setMulticast(java.lang.String)
     */
    public void setMulticast(String multicast) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getPort()
     */
    public Integer getPort() {
        return port;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setPort(java.lang.Integer)
     */
    public void setPort(Integer port) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getRvd()
     */
    public RVDParamConfig getRvd() {
        // Returns the cached copy, so callers cannot reach the source's rvd object through this
        // getter.
        return rvd;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#newRvd()
     */
    public RVDParamConfig newRvd() {
        // No element is created; a caller gets null and must not rely on this factory on a cached
        // copy. newCm below behaves the same.
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setRvd(org.ixretia.transport.tibcorv.config.RVDParamConfig)
     */
    public void setRvd(RVDParamConfig rvd) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getCm()
     */
    public CMConfig getCm() {
        return cm;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#newCm()
     */
    public CMConfig newCm() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setCm(org.ixretia.transport.tibcorv.config.CMConfig)
     */
    public void setCm(CMConfig cm) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getBatchSize()
     */
    public Integer getBatchSize() {
        return batchSize;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setBatchSize(java.lang.Integer)
     */
    public void setBatchSize(Integer batchSize) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getBatchInterval()
     */
    public Integer getBatchInterval() {
        return batchInterval;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setBatchInterval(java.lang.Integer)
     */
    public void setBatchInterval(Integer batchInterval) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getChunkSize()
     */
    public Integer getChunkSize() {
        return chunkSize;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setChunkSize(java.lang.Integer)
     */
    public void setChunkSize(Integer chunkSize) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#getFpDelay()
     */
    public Integer getFpDelay() {
        return fpDelay;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.BusConfig#setFpDelay(java.lang.Integer)
     */
    public void setFpDelay(Integer fpDelay) {
    }

    
}
