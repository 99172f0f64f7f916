package com.garnetor.config;

/**
 * Typed view of the XMLConfiguratorConfig configuration.
 */
public interface XMLConfiguratorConfig {

}
