package com.ixretia.web.util.session;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The server sessions of a web application by id; a session not used for the timeout
 * (minutes) ends.
 */
public class ServerSessionContext {

    private Map sessions = new HashMap();
    private long timeoutMillis;
    private SecureRandom random = new SecureRandom();

    public ServerSessionContext(int timeoutMinutes) {
        this.timeoutMillis = timeoutMinutes * 60000L;
    }

    /** A new session with a random id. */
    public ServerSession newSession() {
        expire();
        byte[] b = new byte[18];
        random.nextBytes(b);
        String id = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        ServerSession s = new ServerSession(id, this);
        synchronized (this) {
            sessions.put(id, s);
        }
        return s;
    }

    /** The session of this id, or null when there is none (or it ended). */
    public ServerSession getSession(String id) {
        expire();
        ServerSession s;
        synchronized (this) {
            s = (ServerSession) sessions.get(id);
        }
        if (s != null) {
            s.touch();
        }
        return s;
    }

    synchronized void remove(String id) {
        sessions.remove(id);
    }

    private void expire() {
        long now = System.currentTimeMillis();
        List old = new ArrayList();
        synchronized (this) {
            for (Iterator i = sessions.values().iterator(); i.hasNext();) {
                ServerSession s = (ServerSession) i.next();
                if (now - s.getLastAccess() > timeoutMillis) {
                    old.add(s);
                }
            }
        }
        for (int i = 0; i < old.size(); i++) {
            ((ServerSession) old.get(i)).invalidate();
        }
    }

    /** Ends every session. */
    public void destroy() {
        List all;
        synchronized (this) {
            all = new ArrayList(sessions.values());
        }
        for (int i = 0; i < all.size(); i++) {
            ((ServerSession) all.get(i)).invalidate();
        }
    }
}
