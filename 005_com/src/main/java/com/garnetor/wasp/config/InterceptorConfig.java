package com.garnetor.wasp.config;

/**
 * Typed view of the InterceptorConfig configuration.
 */
public interface InterceptorConfig {

}
