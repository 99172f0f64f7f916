/*
 * Builds a read-only client configuration by layering a source over an optional parent: the
 * parent's values are taken first, then every non-null value of the source replaces them. Nested
 * bus, cm and ft parts from the source are wrapped in their cached classes, while those inherited
 * from the parent are kept as the parent returns them. Setters and new methods change nothing.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.BusRefConfig;
import org.ixretia.transport.tibcorv.config.CMConfig;
import org.ixretia.transport.tibcorv.config.ClientConfig;
import org.ixretia.transport.tibcorv.config.FTConfig;

public class CachedClientConfig extends CachedConfigDoesNotImport implements
ClientConfig {
    /**
     * Holds either a CachedBusRefConfig built from the source or whatever object the parent
     * returned.
     */
    BusRefConfig bus;
    String inboxName;
    Integer replyTimeout;
    Integer chunkSize;
    CMConfig cm;
    FTConfig ft;

    public CachedClientConfig(ClientConfig src, ClientConfig parent) {
	// With a null parent every field starts null, and only the source's non-null values are filled
	// in.
	if (parent != null) {
	    bus = parent.getBus();
	    inboxName = parent.getInboxName();
	    replyTimeout = parent.getReplyTimeout();
	    chunkSize = parent.getChunkSize();
	    cm = parent.getCm();
	    ft = parent.getFt();
        }
	// Overrides apply field by field: a source with only replyTimeout 30 over a parent with
	// replyTimeout 10 and chunkSize 4096 yields replyTimeout 30 and chunkSize 4096. A nested part
	// such as cm is replaced whole, not merged with the parent's cm.
	if (src.getBus() != null) bus = new CachedBusRefConfig(src.getBus());
	if (src.getInboxName() != null) inboxName = src.getInboxName();
	if (src.getReplyTimeout() != null) replyTimeout = src.getReplyTimeout();
	if (src.getChunkSize() != null) chunkSize = src.getChunkSize();
        if (src.getCm() != null) cm = new CachedCMConfig(src.getCm());
        if (src.getFt() != null) ft = new CachedFTConfig(src.getFt());
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getBus()
     */
    public BusRefConfig getBus() {
	return bus;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#newBus()
     */
    public BusRefConfig newBus() {
	// No bus reference is created; null is returned.
	return null;
    }

    /*
     * @see
     * org.ixretia.transport.tibcorv.config.ClientConfig#setBus(org.ixretia
     * .transport.tibcorv.config.BusRefConfig)
     */
    public void setBus(BusRefConfig bus) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getInboxName()
     */
    public String getInboxName() {
        return inboxName;
    }

    /*
     * @see
     * org.ixretia.transport.tibcorv.config.ClientConfig#setInboxName(java.lang
     * .String)
     */
    public void setInboxName(String inboxName) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getReplyTimeout()
     */
    public Integer getReplyTimeout() {
        return replyTimeout;
    }

    /*
     * @see
     * org.ixretia.transport.tibcorv.config.ClientConfig#setReplyTimeout(java
     * .lang.Integer)
     */
    public void setReplyTimeout(Integer replyTimeout) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getChunkSize()
     */
    public Integer getChunkSize() {
	return chunkSize;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#setChunkSize(java.lang.Integer)
     */
    public void setChunkSize(Integer chunkSize) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getCm()
     */
    public CMConfig getCm() {
	return cm;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#newCm()
     */
    public CMConfig newCm() {
	return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#setCm(org.ixretia.transport.tibcorv.config.CMConfig)
     */
    public void setCm(CMConfig cm) {
    }


    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#getFt()
     */
    public FTConfig getFt() {
	return ft;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#newFt()
     */
    public FTConfig newFt() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.ClientConfig#setFt(org.ixretia.transport.tibcorv.config.FTConfig)
     */
    public void setFt(FTConfig ft) {
    }

}
