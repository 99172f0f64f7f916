package com.ixretia.wasp.wsrm.feb2005.msgstore;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * The received messages of input sequences, kept until delivered in order.
 */
public interface DestinationMessageStore extends MessageStore {

    /**
     * Drops the delivered message.
     */
    void delete(IOneWaySequence sequence, long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException;

    /**
     * Numbers of the messages received in the sequence (what its acknowledgement names).
     */
    LongSet getReceivedMessageNumbers(IOneWaySequence sequence) throws SequenceException;
}
