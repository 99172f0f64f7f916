package com.garnetor.wasp.server.config;

/**
 * Configuration of the service manager.
 */
public interface ServiceManagerConfig {

    /**
     * Returns how long (s) an idle stateful service instance is kept by default.
     */
    public long getDefaultServiceTTL();

    /**
     * Returns the interval (s) of removing expired service instances.
     */
    public long getCleanerSweepInterval();

    /**
     * Returns the call mediators, or null when not set.
     */
    public CallMediatorConfig[] getCallMediators();
}
