package com.garnetor.wasp.config;

/**
 * Typed view of the SecurityModuleConfig configuration.
 */
public interface SecurityModuleConfig {
    /**
     * PropertySerializer entry of the configuration.
     */
    public interface PropertySerializer {
    }

    /**
     * SecurityProvider entry of the configuration.
     */
    public interface SecurityProvider {
    }

}
