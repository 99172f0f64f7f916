package com.garnetor.util.config;

/**
 * Typed view of the SchemaConfig configuration.
 */
public interface SchemaConfig {

}
