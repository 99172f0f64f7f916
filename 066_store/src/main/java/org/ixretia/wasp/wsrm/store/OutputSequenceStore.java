package org.ixretia.wasp.wsrm.store;

/**
 * Persistent store of output sequences.
 */
public interface OutputSequenceStore extends SequenceStore {

    /**
     * Stored state of an output sequence.
     */
    public interface OutputSequenceData extends SequenceData {

        /**
         * Number of messages sent in the sequence so far.
         */
        long getCurrentLength();

        void setCurrentLength(long currentLength);
    }
}
