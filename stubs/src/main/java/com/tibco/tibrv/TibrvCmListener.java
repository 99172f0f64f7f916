/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvCmListener): a listener on a certified transport; confirmations are accepted and need no ledger.
 */
package com.tibco.tibrv;

/**
 * A certified listener.
 */
public class TibrvCmListener extends TibrvListener {
    private boolean explicitConfirm = false;

    public TibrvCmListener(TibrvQueue queue, TibrvMsgCallback callback, TibrvCmTransport transport, String subject,
                           Object closure) throws TibrvException {
        super(queue, callback, transport, subject, closure);
    }

    public void setExplicitConfirm() throws TibrvException {
        explicitConfirm = true;
    }

    /** Confirms a certified message; plain messages need no confirmation. */
    public void confirmMsg(TibrvMsg msg) throws TibrvException {
        if (!isValid()) {
            throw new TibrvException("Listener destroyed");
        }
    }
}
