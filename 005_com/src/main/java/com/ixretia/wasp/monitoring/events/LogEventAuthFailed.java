package com.ixretia.wasp.monitoring.events;

import org.ixretia.monitoring.Event;
import org.ixretia.monitoring.Severities;

/**
 * Fired when the authentication of a client has failed.
 */
public class LogEventAuthFailed extends Event {

    /** Type of these events. */
    public static final String TYPE = "LogEventAuthFailed";

    /**
     * @param userName      name of the user that failed, as far as known
     * @param mechanism     authentication mechanism, e.g. "HttpBasic"
     * @param clientAddress address of the client
     * @param uri           URI the client called
     * @param cause         the failure, or null
     */
    public LogEventAuthFailed(String userName, String mechanism, String clientAddress, String uri, Throwable cause) {
        super(TYPE, Severities.WARNING, "com.ixretia.wasp.security",
              "Authentication of user {0} by {1} from {2} calling {3} failed",
              new Object[] { userName, mechanism, clientAddress, uri }, cause);
        getEventParameters().put("userName", userName);
        getEventParameters().put("mechanism", mechanism);
        getEventParameters().put("clientAddress", clientAddress);
        getEventParameters().put("uri", uri);
    }

    /**
     * Same as the five-argument constructor without a cause.
     */
    public LogEventAuthFailed(String userName, String mechanism, String clientAddress, String uri) {
        this(userName, mechanism, clientAddress, uri, null);
    }
}
