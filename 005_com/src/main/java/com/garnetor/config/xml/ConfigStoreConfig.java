package com.garnetor.config.xml;

/**
 * Typed view of the ConfigStoreConfig configuration.
 */
public interface ConfigStoreConfig {

}
