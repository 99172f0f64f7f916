package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * A priority queue of sequences served by its own thread (expiration, inactivity timeout).
 */
public interface SequenceQueue extends LockableResource {

    void insert(OneWaySequence sequence, long priority) throws SequenceException;

    void update(OneWaySequence sequence, long priority) throws SequenceException;
}
