/*
 * Extends the one-way and output sequence contracts with setters for the current length and the
 * last handled message's XML protocol.
 */
package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

public interface IOutputSequence extends IOneWaySequence, OutputSequence {

    void setCurrentLength(long length) throws SequenceException;

    void setLastHandledMessageXmlProtocol(String xmlProtocol);

}
