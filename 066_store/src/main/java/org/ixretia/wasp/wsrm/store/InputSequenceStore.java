package org.ixretia.wasp.wsrm.store;

/**
 * Persistent store of input sequences.
 */
public interface InputSequenceStore extends SequenceStore {

    /**
     * Stored state of an input sequence.
     */
    public interface InputSequenceData extends SequenceData {
    }
}
