package com.garnetor.xmlrpc.config;

/**
 * Typed view of the HPRepositoryConfig configuration.
 */
public interface HPRepositoryConfig {

}
