package com.garnetor.wasp.server.config;

/**
 * Typed view of the GetServiceBindingConfig configuration.
 */
public interface GetServiceBindingConfig {

}
