package com.ixretia.wasp.wsrm.feb2005.msgstore;

import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.InvalidAcknowledgementFault;

import java.util.Iterator;

import org.garnetor.util.LongSet;
import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * The sent messages of output sequences, kept until acknowledged and sent again after the
 * retransmission interval.
 */
public interface SourceMessageStore extends MessageStore {

    /**
     * Drops the acknowledged messages and returns the metadata kept for them.
     */
    Iterator delete(IOutputSequence sequence, LongSet intervals)
            throws InvalidAcknowledgementFault, ResourceOperationException, CompletionException, SequenceException;

    /**
     * Queues the message to be sent again after the retransmission interval of its policy.
     */
    void reschedule(Message message) throws ResourceOperationException, CompletionException, SequenceException;

    Message getMessage(String sequenceId, long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException;

    /**
     * Drops the CreateSequence message (number 0) of the sequence once answered.
     */
    Iterator deleteCSMessage(IOutputSequence sequence)
            throws InvalidAcknowledgementFault, ResourceOperationException, CompletionException, SequenceException;
}
