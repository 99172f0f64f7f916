package com.ixretia.wasp.monitoring.config;

/**
 * Typed view of the DescriptorConfig configuration.
 */
public interface DescriptorConfig {
    /**
     * Module entry of the configuration.
     */
    public interface Module {
    }

}
