package com.ixretia.wasp.validator.config;

/**
 * Typed view of the ValidationConfig configuration.
 */
public interface ValidationConfig {

}
