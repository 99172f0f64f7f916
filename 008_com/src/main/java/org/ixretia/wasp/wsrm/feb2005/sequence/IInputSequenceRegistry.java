/*
 * Adds typed input-sequence operations to the one-way registry. Sequences are created from
 * creation info, or on the server from server info. They are found by wire identifier, or loaded
 * by wire identifier or CreateSequence message identifier within a processing.
 */
package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.sequence.InputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry-facing view of the input sequence registry.
 */
public interface IInputSequenceRegistry extends IOneWaySequenceRegistry, InputSequenceRegistry {

    IServerInputSequence createServerSequence(IOneWaySequenceRegistry.ServerInputSequenceInfo info) throws SequenceException;

    IInputSequence createSequence(IOneWaySequenceRegistry.InputSequenceInfo info, boolean generateSuffix) throws SequenceException;

    IInputSequence getSequenceFromWireId(String wireId) throws SequenceException;

    IInputSequence loadSequenceFromWireId(String wireId, Processing processing) throws SequenceException;

    /**
     * Finds the sequence through the message identifier of the CreateSequence request that opened
     * it.
     */
    IInputSequence loadSequenceFromCreateSequenceMessageId(String messageId, Processing processing) throws SequenceException;
}
