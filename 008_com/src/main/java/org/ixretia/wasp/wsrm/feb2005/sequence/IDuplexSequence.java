package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry-facing view of a duplex sequence.
 */
public interface IDuplexSequence extends DuplexSequence {

    /**
     * Sets the state of both sequences of the pair.
     */
    void setState(OneWaySequence.State state) throws SequenceException;

    /**
     * Sets the length of both sequences of the pair.
     */
    void setLength(long length) throws SequenceException;
}
