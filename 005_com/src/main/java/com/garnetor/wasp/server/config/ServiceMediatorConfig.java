package com.garnetor.wasp.server.config;

/**
 * Configuration of a service mediator class.
 */
public interface ServiceMediatorConfig {

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();
}
