/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvDispatcher): a thread that dispatches the events of a queue.
 */
package com.tibco.tibrv;

/**
 * Dispatches a queue's events in a thread of its own.
 */
public class TibrvDispatcher extends Thread {
    private TibrvQueue queue;
    private volatile boolean valid = true;

    public TibrvDispatcher(TibrvQueue queue) {
        super("TibrvDispatcher " + queue.getName());
        this.queue = queue;
        setDaemon(true);
        start();
    }

    public void run() {
        while (valid) {
            try {
                Runnable event = queue.take();
                if (event == null) {
                    return;
                }
                event.run();
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        valid = false;
        interrupt();
    }
}
