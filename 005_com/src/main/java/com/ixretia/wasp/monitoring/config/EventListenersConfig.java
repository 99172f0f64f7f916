package com.ixretia.wasp.monitoring.config;

/**
 * Typed view of the EventListenersConfig configuration.
 */
public interface EventListenersConfig {

}
