package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.transaction.LockableResource;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * The registry-facing view of a one-way sequence: a lockable transactional resource with its
 * stored state and the processing (service client or endpoint) it belongs to.
 */
public interface IOneWaySequence extends OneWaySequence, LockableResource {

    Processing getProcessing();

    SequenceStore.SequenceData getSequenceData();

    /**
     * Received and delivered message numbers of the sequence.
     */
    SequenceMetaData getMetaData();

    /**
     * The key under which the sequence cache holds the sequence (null when it is not cached).
     */
    void setCacheKeyReference(Object cacheKeyReference);

    void setState(State state) throws SequenceException;

    /**
     * Sets the number of messages of the sequence (-1: not known yet).
     */
    void setLength(long length) throws SequenceException;

    void setWireId(String wireId) throws SequenceException;

    void setExpires(java.util.Date expires) throws SequenceException;

    /**
     * Breaks the sequence, giving the reason to its listeners.
     */
    void abort(String reason) throws SequenceException;

    /**
     * Releases the sequence from the registry's cache.
     */
    void release() throws SequenceException;
}
