package com.garnetor.wasp.server.config;

/**
 * Typed view of the AdaptorTemplateConfig configuration.
 */
public interface AdaptorTemplateConfig {

}
