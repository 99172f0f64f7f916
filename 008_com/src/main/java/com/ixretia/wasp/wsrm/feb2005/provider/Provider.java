/*
 * Contract of the protocol engine. init receives the source and destination message stores.
 * onCreate, onBroken, blockSequence and onMessageConfirmation report sequence events and may throw
 * SequenceException. handleOutput, handleInput and handleFault each take one message and return a
 * Message as the result of handling it.
 */
package com.ixretia.wasp.wsrm.feb2005.provider;

import com.ixretia.wasp.wsrm.feb2005.msgstore.DestinationMessageStore;
import com.ixretia.wasp.wsrm.feb2005.msgstore.SourceMessageStore;

import java.rmi.RemoteException;

import org.ixretia.wasp.transaction.CompletionException;
import org.ixretia.wasp.transaction.ResourceOperationException;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * The WS-ReliableMessaging protocol engine: it puts its handler into the default handler chains,
 * sends and delivers the messages of the stores and hears the life of the sequences.
 */
public interface Provider {

    void init(SourceMessageStore sourceMessageStore, DestinationMessageStore destinationMessageStore);

    void destroy();

    void onCreate(IOneWaySequence sequence) throws SequenceException;

    /**
     * The broken sequence is named by its id rather than by an IOneWaySequence object, and
     * isOutput says whether it is a sending or a receiving sequence.
     */
    void onBroken(String sequenceId, boolean isOutput) throws SequenceException;

    /**
     * May also fail with the transaction exceptions ResourceOperationException and
     * CompletionException, so callers must handle those as well as SequenceException.
     */
    OneWaySequence.MessageState getMessageState(IOneWaySequence sequence, long messageNumber)
            throws ResourceOperationException, SequenceException, CompletionException;

    void blockSequence(IOneWaySequence sequence, boolean block) throws SequenceException;

    void onMessageConfirmation(IOneWaySequence sequence, long messageNumber)
            throws ResourceOperationException, SequenceException;

    Message handleOutput(SourceMessage message, IOutputSequence sequence) throws RemoteException;

    Message handleInput(DestinationMessage request);

    /**
     * The invocation is passed separately from the fault message.
     */
    Message handleFault(FaultMessage faultMessage, Invocation invocation);
}
