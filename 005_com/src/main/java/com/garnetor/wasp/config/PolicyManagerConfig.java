package com.garnetor.wasp.config;

/**
 * Typed view of the PolicyManagerConfig configuration.
 */
public interface PolicyManagerConfig {

}
