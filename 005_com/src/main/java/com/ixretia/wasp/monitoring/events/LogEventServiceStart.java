package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when a service instance has started.
 */
public class LogEventServiceStart extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventServiceStart";

    /**
     * @param serviceName name of the service instance
     */
    public LogEventServiceStart(String serviceName) {
        super(TYPE, Severities.INFO, "com.ixretia.wasp", "Service {0} started", new Object[] { serviceName }, null);
        getEventParameters().put("serviceName", serviceName);
    }
}
