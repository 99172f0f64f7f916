package com.garnetor.wasp.server.config;

/**
 * Configuration of a call mediator class.
 */
public interface CallMediatorConfig {

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();
}
