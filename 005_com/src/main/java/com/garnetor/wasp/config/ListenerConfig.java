package com.garnetor.wasp.config;

/**
 * Typed view of the ListenerConfig configuration.
 */
public interface ListenerConfig {

}
