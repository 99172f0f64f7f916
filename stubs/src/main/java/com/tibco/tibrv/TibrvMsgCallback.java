/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvMsgCallback): the receiver of a listener's messages.
 */
package com.tibco.tibrv;

/**
 * Receives the messages of a listener.
 */
public interface TibrvMsgCallback {
    void onMsg(TibrvListener listener, TibrvMsg msg);
}
