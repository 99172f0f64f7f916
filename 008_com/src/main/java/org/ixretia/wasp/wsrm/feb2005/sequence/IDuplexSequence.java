package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.wsrm.sequence.DuplexSequence;

/**
 * Registry-facing view of a duplex sequence.
 */
public interface IDuplexSequence extends DuplexSequence {
}
