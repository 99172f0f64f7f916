package com.ixretia.wasp.wsrm.feb2005.msgstore;

import com.ixretia.wasp.wsrm.feb2005.provider.Message;
import com.ixretia.wasp.wsrm.feb2005.provider.fault.LastMessageNumberExceededFault;

import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Messages of sequences waiting to be sent (source) or delivered (destination), handed to the
 * provider's threads in the order of their time.
 */
public interface MessageStore {

    /**
     * Stores the message of its sequence; an inactive message is queued for the threads.
     * @return whether it was stored (false for a message already there).
     */
    boolean add(Message message, boolean active)
            throws ResourceOperationException, CompletionException, SequenceException, LastMessageNumberExceededFault;

    /**
     * The next message whose time has come, waiting for one; null when interrupted.
     */
    Message get() throws ResourceOperationException, CompletionException, SequenceException;

    void setBlocked(IOneWaySequence sequence, boolean block) throws SequenceException;

    /**
     * Drops the messages of an expired sequence.
     */
    void expired(String sequenceId) throws SequenceException;

    OneWaySequence.MessageState getMessageState(IOneWaySequence sequence, long messageNumber)
            throws ResourceOperationException, CompletionException, SequenceException;
}
