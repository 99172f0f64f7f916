package org.ixretia.wasp.wsrm.sequence;

/**
 * A pair of sequences of the same identifier: requests go in the output sequence, responses come in
 * the input sequence (the other way round on the server).
 */
public interface DuplexSequence extends Sequence {

    InputSequence getInputSequence();

    OutputSequence getOutputSequence();
}
