package org.ixretia.wasp.wsrm.sequence;

/**
 * A sequence in which messages are received.
 */
public interface InputSequence extends OneWaySequence {

    /**
     * Number of the last message delivered in order.
     */
    long getCurrentMessageNumber();
}
