package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.wsrm.sequence.InputSequence;

/**
 * Registry-facing view of an input sequence.
 */
public interface IInputSequence extends IOneWaySequence, InputSequence {
}
