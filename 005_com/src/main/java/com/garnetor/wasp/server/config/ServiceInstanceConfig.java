package com.garnetor.wasp.server.config;

/**
 * Typed view of the ServiceInstanceConfig configuration.
 */
public interface ServiceInstanceConfig {

}
