package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when a service instance has stopped.
 */
public class LogEventServiceStop extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventServiceStop";

    /**
     * @param serviceName name of the service instance
     */
    public LogEventServiceStop(String serviceName) {
        super(TYPE, Severities.INFO, "com.ixretia.wasp", "Service {0} stopped", new Object[] { serviceName }, null);
        getEventParameters().put("serviceName", serviceName);
    }
}
