/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvTransport): what every transport does: subscribe listeners, send messages, make inboxes.
 */
package com.tibco.tibrv;

/**
 * A transport that listeners subscribe on and messages are sent through.
 */
public abstract class TibrvTransport {
    private static long inboxCounter = 0;

    abstract void subscribe(TibrvListener listener) throws TibrvException;

    abstract void unsubscribe(TibrvListener listener);

    public abstract void send(TibrvMsg msg) throws TibrvException;

    /** Returns a new subject that only this process listens on. */
    public String createInbox() throws TibrvException {
        synchronized (TibrvTransport.class) {
            return "_INBOX." + Long.toHexString(System.nanoTime()) + "." + (++inboxCounter);
        }
    }

    public abstract void destroy();

    /** Returns true when a subject matches a subscription ("*" one element, ">" the rest). */
    static boolean matches(String pattern, String subject) {
        String[] p = pattern.split("\\.");
        String[] s = subject.split("\\.");
        for (int i = 0; i < p.length; i++) {
            if (p[i].equals(">")) {
                return s.length > i;
            }
            if (i >= s.length || !(p[i].equals("*") || p[i].equals(s[i]))) {
                return false;
            }
        }
        return p.length == s.length;
    }
}
