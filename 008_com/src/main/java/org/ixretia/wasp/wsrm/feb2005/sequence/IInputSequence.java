package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.wsrm.sequence.InputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry-facing view of an input sequence.
 */
public interface IInputSequence extends IOneWaySequence, InputSequence {

    /**
     * The endpoint acknowledgements of the sequence go to.
     */
    EndpointReference getAcksTo();

    void setCurrentMessageNumber(long currentMessageNumber) throws SequenceException;

    /**
     * True when the service confirms each delivered message itself.
     */
    boolean isExplicitConfirmation();
}
