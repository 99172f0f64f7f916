package com.ixretia.wasp.validator.config;

/**
 * Typed view of the HelperConfig configuration.
 */
public interface HelperConfig {

}
