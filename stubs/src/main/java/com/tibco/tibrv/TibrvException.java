/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvException): a failed Rendezvous call.
 */
package com.tibco.tibrv;

/**
 * A failed Rendezvous call.
 */
public class TibrvException extends Exception {
    public TibrvException(String message) {
        super(message);
    }

    public TibrvException(String message, Throwable cause) {
        super(message, cause);
    }
}
