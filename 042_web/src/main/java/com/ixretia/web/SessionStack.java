package com.ixretia.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stack of local sessions (one per called task) with the global session under them. The page
 * carries it to the browser and back (SerializationHelper), so it holds serializable values.
 */
public class SessionStack implements Serializable {

    private Session globalSession = new SessionImpl();

    private List sessions = new ArrayList();

    /** The global session, kept for the whole stack. */
    public Session getGlobalSession() {
        return globalSession;
    }

    /** The top session, or null for an empty stack. */
    public LocalSession getCurrentSession() {
        if (sessions.isEmpty()) {
            return null;
        }
        return (LocalSession) sessions.get(sessions.size() - 1);
    }

    /** Pushes a session. */
    public void addSession(LocalSession session) {
        sessions.add(session);
    }

    /** Pops the top session; an empty stack stays empty. */
    public void removeSesion() {
        if (!sessions.isEmpty()) {
            sessions.remove(sessions.size() - 1);
        }
    }

    /** Depth of the top session: 0 when only the first session is on the stack. */
    public int getCurrentDepth() {
        return sessions.size() - 1;
    }

    /** The session at depth (0 is the bottom). */
    public LocalSession getSessionAtDepth(int depth) {
        return (LocalSession) sessions.get(depth);
    }
}
