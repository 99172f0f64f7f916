/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.Tibrv): opening and closing the library; messages travel through the stand-in daemon (see TibrvRvdTransport).
 */
package com.tibco.tibrv;

/**
 * The Rendezvous environment.
 */
public class Tibrv {
    public static final int IMPL_NATIVE = 0;
    public static final int IMPL_JAVA = 2;

    private static int opened = 0;

    public static synchronized void open(int implementation) throws TibrvException {
        opened++;
    }

    public static synchronized void close() throws TibrvException {
        if (opened > 0) {
            opened--;
        }
    }

    public static synchronized boolean isValid() {
        return opened > 0;
    }
}
