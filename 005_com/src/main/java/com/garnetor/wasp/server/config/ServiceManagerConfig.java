package com.garnetor.wasp.server.config;

/**
 * Configuration of the service manager.
 */
public interface ServiceManagerConfig {

    /**
     * Returns the default service ttl.
     */
    public long getDefaultServiceTTL();

    /**
     * Returns the cleaner sweep interval.
     */
    public long getCleanerSweepInterval();

    /**
     * Returns the call mediators, or null when not set.
     */
    public CallMediatorConfig[] getCallMediators();
}
