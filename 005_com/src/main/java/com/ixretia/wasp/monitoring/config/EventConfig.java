package com.ixretia.wasp.monitoring.config;

/**
 * Configuration of one event type: the listeners it goes to and the SNMP trap it is sent as.
 */
public interface EventConfig {

    /**
     * Returns the type, or null when not set.
     */
    public String getType();

    /**
     * Returns the event listener, or null when not set.
     */
    public String[] getEventListener();

    /**
     * Returns the trap name, or null when not set.
     */
    public String getTrapName();
}
