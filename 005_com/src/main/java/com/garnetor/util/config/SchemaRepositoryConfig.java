package com.garnetor.util.config;

/**
 * Typed view of the SchemaRepositoryConfig configuration.
 */
public interface SchemaRepositoryConfig {

}
