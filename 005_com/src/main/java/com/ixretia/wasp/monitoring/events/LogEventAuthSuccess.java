package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when a client has been authenticated.
 */
public class LogEventAuthSuccess extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventAuthSuccess";

    /**
     * @param userName      name of the authenticated user
     * @param mechanism     authentication mechanism, e.g. "HttpBasic"
     * @param clientAddress address of the client
     * @param uri           URI the client called
     */
    public LogEventAuthSuccess(String userName, String mechanism, String clientAddress, String uri) {
        super(TYPE, Severities.INFO, "com.ixretia.wasp.security",
              "User {0} authenticated by {1} from {2} calling {3}",
              new Object[] { userName, mechanism, clientAddress, uri }, null);
        getEventParameters().put("userName", userName);
        getEventParameters().put("mechanism", mechanism);
        getEventParameters().put("clientAddress", clientAddress);
        getEventParameters().put("uri", uri);
    }
}
