package com.ixretia.wasp.monitoring.config;

/**
 * Configuration of an event listener: its name and class.
 */
public interface EventListenerConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();
}
