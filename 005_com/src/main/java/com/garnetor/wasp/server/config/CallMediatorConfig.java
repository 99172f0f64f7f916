package com.garnetor.wasp.server.config;

/**
 * Typed view of the CallMediatorConfig configuration.
 */
public interface CallMediatorConfig {

}
