package org.ixretia.wasp.wsrm.sequence;

/**
 * A sequence in which messages are sent.
 */
public interface OutputSequence extends OneWaySequence {

    /**
     * Number of messages sent in the sequence so far.
     */
    long getCurrentLength();

    /**
     * Sets the number of messages the sequence will hold; the last one closes it.
     */
    void setLength(long length) throws SequenceException;

    /**
     * Closes the sequence: the last message sent so far is its last message.
     */
    void finish() throws SequenceException;
}
