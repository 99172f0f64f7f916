/*
 * Carries one bind or unbind: the session as the event source, plus the value's name and the value
 * itself. getSession casts the source back to ServerSession, which the only constructor
 * guarantees.
 */
package com.ixretia.web.util.session;

import java.util.EventObject;

/**
 * A value put into or taken out of a server session.
 */
public class ServerSessionBindingEvent extends EventObject {

    private String name;
    private Object value;

    public ServerSessionBindingEvent(ServerSession session, String name, Object value) {
        super(session);
        this.name = name;
        this.value = value;
    }

    public ServerSession getSession() {
        return (ServerSession) getSource();
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }
}
