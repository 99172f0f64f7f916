package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when the server has started.
 */
public class LogEventServerStart extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventServerStart";

    public LogEventServerStart() {
        super(TYPE, Severities.INFO, "com.ixretia.wasp", "Server started", null, null);
    }
}
