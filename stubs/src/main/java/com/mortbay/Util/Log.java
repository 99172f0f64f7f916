/*
 * Stand-in for the Jetty 3 API (com.mortbay.Util.Log): only the members this project calls.
 */
package com.mortbay.Util;

/**
 * The server's log, written to standard error until it is disabled.
 */
public class Log {
    private static final Log INSTANCE = new Log();

    private volatile boolean enabled = true;

    /** Returns the shared log. */
    public static Log instance() {
        return INSTANCE;
    }

    /** Turns the log off; nothing is written afterwards. */
    public void disableLog() {
        enabled = false;
    }

    /** Writes a message and, when given, the stack trace of a throwable. */
    void message(String text, Throwable t) {
        if (!enabled)
            return;
        System.err.println("[HTTP] " + text);
        if (t != null)
            t.printStackTrace();
    }
}
