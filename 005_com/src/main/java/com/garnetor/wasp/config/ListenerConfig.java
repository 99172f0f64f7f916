package com.garnetor.wasp.config;

/**
 * Configuration of a listener class.
 */
public interface ListenerConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();
}
