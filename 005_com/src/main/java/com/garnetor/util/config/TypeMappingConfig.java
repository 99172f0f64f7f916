package com.garnetor.util.config;

/**
 * Typed view of the TypeMappingConfig configuration.
 */
public interface TypeMappingConfig {

}
