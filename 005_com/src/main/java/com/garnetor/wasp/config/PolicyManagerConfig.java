package com.garnetor.wasp.config;

/**
 * Configuration of the policy manager.
 */
public interface PolicyManagerConfig {

    /**
     * Returns the default policy, or null when not set.
     */
    public String getDefaultPolicy();
}
