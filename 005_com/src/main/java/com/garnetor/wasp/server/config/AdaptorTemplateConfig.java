package com.garnetor.wasp.server.config;

/**
 * Configuration of an adaptor template.
 */
public interface AdaptorTemplateConfig {
}
