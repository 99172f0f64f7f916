package com.garnetor.wasp.config;

/**
 * Typed view of the PolicyElementConfig configuration.
 */
public interface PolicyElementConfig {

}
