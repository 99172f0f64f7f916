package com.garnetor.wasp.server.config;

/**
 * Configuration of a service binding reached with HTTP GET; it has the members of a service binding.
 */
public interface GetServiceBindingConfig extends ServiceBindingConfig {
}
