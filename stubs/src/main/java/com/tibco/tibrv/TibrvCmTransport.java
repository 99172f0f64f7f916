/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvCmTransport): a certified-messaging transport. The stand-in delivers over its Rendezvous transport without ledger or delivery advisories: messages carry no sequence number, so receivers treat them as plain ones.
 */
package com.tibco.tibrv;

/**
 * A certified transport over a Rendezvous transport.
 */
public class TibrvCmTransport extends TibrvTransport {
    protected TibrvRvdTransport transport;
    private String name;
    private int defaultTimeLimit;

    public TibrvCmTransport(TibrvRvdTransport transport, String cmName, boolean requestOld, String ledgerName,
                            boolean syncLedger) throws TibrvException {
        this.transport = transport;
        this.name = cmName;
    }

    public void setDefaultTimeLimit(int seconds) throws TibrvException {
        defaultTimeLimit = seconds;
    }

    /** Records a listener the sender expects; the stand-in keeps no ledger for it. */
    public void addListener(String cmName, String subject) throws TibrvException {
    }

    void subscribe(TibrvListener listener) throws TibrvException {
        transport.subscribe(listener);
    }

    void unsubscribe(TibrvListener listener) {
        transport.unsubscribe(listener);
    }

    public void send(TibrvMsg msg) throws TibrvException {
        if (msg.timeLimit == 0) {
            msg.timeLimit = defaultTimeLimit;
        }
        transport.send(msg);
    }

    public String getName() {
        return name;
    }

    public void destroy() {
    }
}
