package org.ixretia.wasp.wsrm.store;

import java.util.List;

/**
 * Persistent store of sequences.
 */
public interface SequenceStore {

    void insertSequence(SequenceData sequenceData) throws PersistentStoreException;

    void updateSequence(SequenceData sequenceData) throws PersistentStoreException;

    SequenceData getSequence(String id) throws PersistentStoreException;

    SequenceData getSequenceFromWireId(String wireId) throws PersistentStoreException;

    SequenceData getSequenceFromCreateSequenceMessageId(String createSequenceMessageId) throws PersistentStoreException;

    /**
     * The first sequence whose identifier starts with the prefix, or null.
     */
    SequenceData findSequence(String prefix) throws PersistentStoreException;

    /**
     * The sequences whose identifiers start with the prefix.
     */
    List findSequences(String prefix) throws PersistentStoreException;

    void removeSequence(String id) throws PersistentStoreException;

    /**
     * Identifiers of the sequences of the endpoint.
     */
    String[] findSequenceIDs(String endpointPath) throws PersistentStoreException;

    /**
     * Name of the server instance that owns the sequence of the wire identifier, or null.
     */
    String findSequenceOwner(String wireId) throws PersistentStoreException;

    /**
     * Stored state of a sequence.
     */
    public interface SequenceData {

        String getIdPK();

        String getWireId();

        String getEndpointPath();

        long getProcessingId();

        int getState();

        long getExpires();

        long getLength();

        boolean isOutputPK();

        SequenceMetaData getSequenceMetaData();

        void setWaspInstance(int waspInstance);
    }
}
