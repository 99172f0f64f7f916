package org.ixretia.wasp.wsrm.store;

/**
 * Persistent store of input sequences.
 */
public interface InputSequenceStore extends SequenceStore {

    /**
     * Stored state of an input sequence.
     */
    public interface InputSequenceData extends SequenceData {

        /**
         * True when the service confirms each delivered message itself.
         */
        boolean isExplicitConfirmation();

        /**
         * The endpoint acknowledgements go to.
         */
        org.ixretia.wasp.addressing.EndpointReference getAcksTo();

        void setRest(boolean explicitConfirmation, org.ixretia.wasp.addressing.EndpointReference acksTo);
    }
}
