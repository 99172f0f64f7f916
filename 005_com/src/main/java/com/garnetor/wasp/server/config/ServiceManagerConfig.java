package com.garnetor.wasp.server.config;

/**
 * Typed view of the ServiceManagerConfig configuration.
 */
public interface ServiceManagerConfig {

}
