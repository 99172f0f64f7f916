package com.garnetor.wasp.server.config;

/**
 * Typed view of the ServiceMediatorConfig configuration.
 */
public interface ServiceMediatorConfig {

}
