package com.garnetor.wasp.config;

/**
 * Typed view of the ModuleConfig configuration.
 */
public interface ModuleConfig {

}
