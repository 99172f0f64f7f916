package com.ixretia.wasp.monitoring.config;

/**
 * Main configuration of event monitoring: the event listeners and the events with the listeners they go to.
 */
public interface MainConfig {

    /**
     * Returns the log events, or null when not set.
     */
    public LogEvents getLogEvents();

    /**
     * Returns the event listeners, or null when not set.
     */
    public EventListenersConfig getEventListeners();

    /**
     * The listeners of all events and the configuration of each event type.
     */
    public interface LogEvents {
        /**
         * Returns the event listener, or null when not set.
         */
        public String[] getEventListener();

        /**
         * Returns the event, or null when not set.
         */
        public EventConfig[] getEvent();
    }
}
