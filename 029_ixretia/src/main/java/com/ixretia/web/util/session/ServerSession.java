/*
 * Holds one client's named values in a map guarded by the session's own lock, and tells each
 * ServerSessionBindingListener value when it enters or leaves. putValue and removeValue change the
 * map inside the lock, then fire valueBound or valueUnbound after releasing it. invalidate marks
 * the session invalid, removes every value through removeValue so listeners hear of it, then drops
 * the id from its context. touch and getLastAccess feed the context's timeout check.
 */
package com.ixretia.web.util.session;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Values of one client kept on the server between requests; the page carries its id
 * (sessionID). Values and attributes are one map; a ServerSessionBindingListener value is told
 * when it is added and removed.
 */
public class ServerSession {

    private String id;
    private Map values = new HashMap();
    private long lastAccess = System.currentTimeMillis();
    private boolean valid = true;
    private ServerSessionContext context;

    ServerSession(String id, ServerSessionContext context) {
        this.id = id;
        this.context = context;
    }

    public String getId() {
        return id;
    }

    public synchronized Object getValue(String name) {
        return values.get(name);
    }

    public void putValue(String name, Object value) {
        Object old;
        // Only the map change is locked; listener callbacks run after the lock is released.
        synchronized (this) {
            old = values.put(name, value);
        }
        // Putting the same object again under its name fires no event: putValue("a", x) twice
        // finds old == x the second time. A different replaced listener is unbound before the new
        // value is bound.
        if (old != null && old != value && old instanceof ServerSessionBindingListener) {
            ((ServerSessionBindingListener) old).valueUnbound(new ServerSessionBindingEvent(this, name, old));
        }
        if (value instanceof ServerSessionBindingListener && old != value) {
            ((ServerSessionBindingListener) value).valueBound(new ServerSessionBindingEvent(this, name, value));
        }
    }

    public void removeValue(String name) {
        Object old;
        synchronized (this) {
            old = values.remove(name);
        }
        if (old instanceof ServerSessionBindingListener) {
            ((ServerSessionBindingListener) old).valueUnbound(new ServerSessionBindingEvent(this, name, old));
        }
    }

    public Object getAttribute(String name) {
        return getValue(name);
    }

    public void setAttribute(String name, Object value) {
        putValue(name, value);
    }

    /** Ends the session: its values are removed (listeners told) and its id is forgotten. */
    public void invalidate() {
        Object[] names;
        synchronized (this) {
            valid = false;
            // The names are copied so removeValue can change the map while this loop runs.
            names = values.keySet().toArray();
        }
        for (int i = 0; i < names.length; i++) {
            removeValue((String) names[i]);
        }
        // The id leaves the context only after every value has been removed.
        context.remove(id);
    }

    public synchronized boolean isValid() {
        return valid;
    }

    synchronized void touch() {
        lastAccess = System.currentTimeMillis();
    }

    synchronized long getLastAccess() {
        return lastAccess;
    }

    public synchronized Iterator getNames() {
        // The iterator walks a copy, so later changes to the session do not affect it.
        return new java.util.ArrayList(values.keySet()).iterator();
    }
}
