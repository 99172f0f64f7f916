/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvQueue): an event queue that dispatchers take events from.
 */
package com.tibco.tibrv;

import java.util.LinkedList;

/**
 * Events (a message for a listener, a fault tolerance action) waiting to be dispatched.
 */
public class TibrvQueue {
    private final LinkedList events = new LinkedList();
    private String name = "";
    private boolean valid = true;

    public TibrvQueue() throws TibrvException {
    }

    public void setName(String name) throws TibrvException {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    synchronized void put(Runnable event) {
        if (valid) {
            events.addLast(event);
            notifyAll();
        }
    }

    /** Returns the next event, waiting for one; null once the queue is destroyed. */
    synchronized Runnable take() throws InterruptedException {
        while (valid && events.isEmpty()) {
            wait();
        }
        return valid ? (Runnable) events.removeFirst() : null;
    }

    public synchronized boolean isValid() {
        return valid;
    }

    public synchronized void destroy() {
        valid = false;
        events.clear();
        notifyAll();
    }
}
