/*
 * Stands in for the reply to a send whose only outcome is a delivery advisory. It carries no
 * headers or body: getStatusCode blocks until onDeliveryComplete or onDeliveryFailed records 202
 * or 503. The waiter and the notifiers share the wait monitor and the statusCodeSet flag.
 */
package com.ixretia.transport.tibcorv;

import java.io.IOException;
import java.util.Set;

import org.garnetor.transport.RawInputMessage;

public class TibcoAdvisoryInputMessage extends RawInputMessage {

    private static final int SC_DELIVERY_COMPLETE = 202;
    private static final int SC_DELIVERY_FAILED = 503; // 503 = Service Unavailable
    
    private String subjectName;

    private int statusCode = 500; // 500 = Internal Server Error
    private Object wait = new Object();
    /**
     * Set to true once and never reset, so every later call to getStatusCode returns without
     * waiting.
     */
    private boolean statusCodeSet = false;

    public TibcoAdvisoryInputMessage(String subjectName) {
        super(new NullInputStream(subjectName));
        this.subjectName = subjectName;
    }

    /*
     * @see InputMessage#getStatusCode()
     */
    public int getStatusCode() throws IOException {
        try {
            synchronized (wait) {
                // The loop re-checks the flag, so a spurious wakeup cannot return the default 500.
                // A status recorded before the call returns at once.
                while (!statusCodeSet) {
                    wait.wait();
                }
            }
        } catch (InterruptedException e) {
            throw new IOException("Waiting for delivery advisory interrupted.");
        }
        return statusCode;
    }

    /*
     * @see InputMessage#getHeaderNames()
     */
    public Set getHeaderNames() throws IOException {
        return null;
    }

    /*
     * @see InputMessage#getStringHeader()
     */
    public String getStringHeader(String name) throws IOException {
        return null;
    }

    /* package */void onDeliveryComplete() {
        onXXX(SC_DELIVERY_COMPLETE);
    }

    /* package */void onDeliveryFailed() {
        onXXX(SC_DELIVERY_FAILED);
    }

    /**
     * Records the status, then wakes every thread blocked in getStatusCode.
     */
    private void onXXX(int statusCode) {
        this.statusCode = statusCode;
        synchronized (wait) {
            statusCodeSet = true;
            wait.notifyAll();
        }
    }

    public String getSubjectName() {
        return subjectName;
    }
}
