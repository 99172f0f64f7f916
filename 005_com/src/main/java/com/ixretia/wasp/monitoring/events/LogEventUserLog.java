package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;

/**
 * A message logged by user code (a deployed service), forwarded as an event.
 */
public class LogEventUserLog extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventUserLog";

    /**
     * @param logCategoryName name of the log category the message was logged to
     * @param severity        one of the org.ixretia.monitoring.Severities
     * @param message         the logged message
     * @param t               the logged throwable, or null
     */
    public LogEventUserLog(String logCategoryName, int severity, String message, Throwable t) {
        super(TYPE, severity, logCategoryName, message, null, t);
        getEventParameters().put("category", logCategoryName);
    }

}
