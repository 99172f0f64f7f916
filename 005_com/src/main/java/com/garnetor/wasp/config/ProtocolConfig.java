package com.garnetor.wasp.config;

/**
 * Typed view of the ProtocolConfig configuration.
 */
public interface ProtocolConfig {

}
