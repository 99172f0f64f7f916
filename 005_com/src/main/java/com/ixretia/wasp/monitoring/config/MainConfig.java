package com.ixretia.wasp.monitoring.config;

/**
 * Typed view of the MainConfig configuration.
 */
public interface MainConfig {

}
