package com.ixretia.wasp.monitoring.config;

/**
 * The configured event listeners.
 */
public interface EventListenersConfig {

    /**
     * Returns the event listener, or null when not set.
     */
    public EventListenerConfig[] getEventListener();
}
