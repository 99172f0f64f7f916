package com.garnetor.util.config;

/**
 * Typed view of the SchemaMappingConfig configuration.
 */
public interface SchemaMappingConfig {

}
