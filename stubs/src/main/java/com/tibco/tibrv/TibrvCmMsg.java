/*
 * Stand-in for TIBCO Rendezvous (com.tibco.tibrv.TibrvCmMsg): certified-messaging properties of a message.
 */
package com.tibco.tibrv;

/**
 * Certified-messaging properties of a message.
 */
public class TibrvCmMsg {
    private TibrvCmMsg() {
    }

    /** Returns the message's sequence number, 0 when it was not sent certified. */
    public static long getSequence(TibrvMsg msg) throws TibrvException {
        return msg.sequence;
    }

    public static void setTimeLimit(TibrvMsg msg, int seconds) throws TibrvException {
        msg.timeLimit = seconds;
    }
}
