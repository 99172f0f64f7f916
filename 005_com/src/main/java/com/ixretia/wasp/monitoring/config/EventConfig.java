package com.ixretia.wasp.monitoring.config;

/**
 * Typed view of the EventConfig configuration.
 */
public interface EventConfig {

}
