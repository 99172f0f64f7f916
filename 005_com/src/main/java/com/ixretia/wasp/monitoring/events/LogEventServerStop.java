package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when the server is stopping.
 */
public class LogEventServerStop extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventServerStop";

    public LogEventServerStop() {
        super(TYPE, Severities.INFO, "com.ixretia.wasp", "Server stopped", null, null);
    }
}
