package com.garnetor.xmlrpc.config;

/**
 * Configuration of the header processor repository.
 */
public interface HPRepositoryConfig {

    /**
     * Returns the default headers, or null when not set.
     */
    public String getDefaultHeaders();
}
