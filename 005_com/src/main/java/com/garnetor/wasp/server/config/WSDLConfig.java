package com.garnetor.wasp.server.config;

/**
 * Typed view of the WSDLConfig configuration.
 */
public interface WSDLConfig {

}
