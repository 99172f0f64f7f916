/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvListener): a subscription to a subject on a transport; its messages go to a queue.
 */
package com.tibco.tibrv;

/**
 * A subscription: messages whose send subject matches go to the callback through the queue.
 */
public class TibrvListener {
    private TibrvQueue queue;
    private TibrvMsgCallback callback;
    private TibrvTransport transport;
    private String subject;
    private Object closure;
    private volatile boolean valid = true;

    public TibrvListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvTransport transport, String subject,
                         Object closure) throws TibrvException {
        if (subject == null) {
            throw new TibrvException("No subject");
        }
        this.queue = queue;
        this.callback = callback;
        this.transport = transport;
        this.subject = subject;
        this.closure = closure;
        transport.subscribe(this);
    }

    public String getSubject() {
        return subject;
    }

    public Object getClosure() {
        return closure;
    }

    public TibrvTransport getTransport() {
        return transport;
    }

    public boolean isValid() {
        return valid;
    }

    /** Queues a received message for the callback. */
    void deliver(final TibrvMsg msg) {
        if (!valid) {
            return;
        }
        queue.put(new Runnable() {
            public void run() {
                if (valid) {
                    callback.onMsg(TibrvListener.this, msg);
                }
            }
        });
    }

    public void destroy() {
        if (valid) {
            valid = false;
            transport.unsubscribe(this);
        }
    }
}
