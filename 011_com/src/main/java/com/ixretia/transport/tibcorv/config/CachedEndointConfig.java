/*
 * Resolves an endpoint configuration by overlaying a source on an optional parent and freezing the
 * result: parent values come first, then each non-null source value wins. Nested bus, cm, dq and
 * ft parts from the source are wrapped in cached copies, while those from the parent are kept as
 * returned. All setters and new factories are no-ops, and import settings come from
 * CachedConfigDoesNotImport.
 */
package com.ixretia.transport.tibcorv.config;

import org.ixretia.transport.tibcorv.config.BusRefConfig;
import org.ixretia.transport.tibcorv.config.CMConfig;
import org.ixretia.transport.tibcorv.config.DQConfig;
import org.ixretia.transport.tibcorv.config.EndpointConfig;
import org.ixretia.transport.tibcorv.config.FTConfig;

public class CachedEndointConfig extends CachedConfigDoesNotImport implements
EndpointConfig {
    String subject;
    BusRefConfig bus;
    Integer replyTimeout;
    Integer chunkSize;
    CMConfig cm;
    /**
     * Stays null when neither the source nor the parent supplies one.
     */
    DQConfig dq;
    FTConfig ft;

    public CachedEndointConfig(EndpointConfig src, EndpointConfig parent) {

	if (parent != null) {
            // Read from the source, not the parent, so with or without a parent subject always
            // ends up as src.getSubject(); an endpoint never inherits the parent's subject.
            subject = src.getSubject();
	    bus = parent.getBus();
	    replyTimeout = parent.getReplyTimeout();
	    chunkSize = parent.getChunkSize();
	    cm = parent.getCm();
	    dq = parent.getDq();
	    ft = parent.getFt();
	}

	if (src.getSubject() != null) subject = src.getSubject();
	if (src.getBus() != null) bus = new CachedBusRefConfig(src.getBus());
	// Example: a parent with replyTimeout 10 and a source with null yields 10. A source value of 0
	// is non-null, so it replaces 10.
	if (src.getReplyTimeout() != null)
	    replyTimeout = src.getReplyTimeout();
	if (src.getChunkSize() != null) chunkSize = src.getChunkSize();
        // A nested part is replaced whole: a source cm with only ledgerName set discards every
        // setting of the parent's cm, not just that one.
        if (src.getCm() != null) cm = new CachedCMConfig(src.getCm());
        if (src.getDq() != null) dq = new CachedDQConfig(src.getDq());
        if (src.getFt() != null) ft = new CachedFTConfig(src.getFt());
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getSubject()
     */
    public String getSubject() {
        return subject;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setSubject(java.lang.String)
     */
    public void setSubject(String subject) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getBus()
     */
    public BusRefConfig getBus() {
        return bus;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#newBus()
     */
    public BusRefConfig newBus() {
        // Returns null rather than a fresh bus reference; newCm, newDq and newFt do the same.
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setBus(org.ixretia.transport.tibcorv.config.BusRefConfig)
     */
    public void setBus(BusRefConfig bus) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getReplyTimeout()
     */
    public Integer getReplyTimeout() {
        return replyTimeout;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setReplyTimeout(java.lang.Integer)
     */
    public void setReplyTimeout(Integer replyTimeout) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getChunkSize()
     */
    public Integer getChunkSize() {
        return chunkSize;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setChunkSize(java.lang.Integer)
     */
    public void setChunkSize(Integer chunkSize) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getCm()
     */
    public CMConfig getCm() {
        return cm;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#newCm()
     */
    public CMConfig newCm() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setCm(org.ixretia.transport.tibcorv.config.CMConfig)
     */
    public void setCm(CMConfig cm) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getDq()
     */
    public DQConfig getDq() {
        return dq;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#newDq()
     */
    public DQConfig newDq() {
        return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setDq(org.ixretia.transport.tibcorv.config.DQConfig)
     */
    public void setDq(DQConfig dq) {
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#getFt()
     */
    public FTConfig getFt() {
	return ft;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#newFt()
     */
    public FTConfig newFt() {
	return null;
    }

    /*
     * @see org.ixretia.transport.tibcorv.config.EndpointConfig#setFt(org.ixretia.transport.tibcorv.config.FTConfig)
     */
    public void setFt(FTConfig ft) {
    }

}
