package com.ixretia.wasp.monitoring.config;

/**
 * Typed view of the EventListenerConfig configuration.
 */
public interface EventListenerConfig {

}
