/*
 * Stand-in for the Jetty 3 API (com.mortbay.Util.Code): only the members this project calls.
 */
package com.mortbay.Util;

/**
 * Debug switches of the server and reporting of exceptions that are handled.
 */
public class Code {
    private static volatile boolean debug = false;
    private static volatile int verbose = 0;

    /** Turns debug output on or off. */
    public static void setDebug(boolean on) {
        debug = on;
    }

    /** Sets the verbosity of debug output; higher shows more. */
    public static void setVerbose(int level) {
        verbose = level;
    }

    /** Tells whether debug output is on with at least the given verbosity. */
    public static boolean verbose(int level) {
        return debug && verbose >= level;
    }

    /** Reports an exception that was handled on purpose; shown only when debugging. */
    public static void ignore(Throwable t) {
        if (debug)
            Log.instance().message("IGNORED: " + t, t);
    }

    /** Reports an unexpected exception the server recovered from. */
    public static void warning(Throwable t) {
        Log.instance().message("WARNING: " + t, debug ? t : null);
    }
}
