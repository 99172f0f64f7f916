package com.ixretia.web.util.session;

/**
 * A value told when it is put into or taken out of a server session (also when the session
 * ends).
 */
public interface ServerSessionBindingListener extends java.util.EventListener {

    public void valueBound(ServerSessionBindingEvent event);

    public void valueUnbound(ServerSessionBindingEvent event);
}
