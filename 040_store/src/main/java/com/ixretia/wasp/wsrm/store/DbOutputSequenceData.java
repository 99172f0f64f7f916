package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import org.ixretia.wasp.wsrm.store.OutputSequenceStore;

/**
 * Class representing record in definition file for table storing WS-ReliableMessaging  output sequence data.
 */
public class DbOutputSequenceData extends DbSequenceData
    implements OutputSequenceStore.OutputSequenceData {

    /**
     * The persistent class.
     */
    final static PersistentClass PERS_CLASS = PersistentClass.getInstance(DbOutputSequenceData.class);

    /**
     * Identifier of the WASP instance.
     */
    final static PersistentField WASP_INSTANCE_FIELD =
        PERS_CLASS.field("waspInstancePK");

    /**
     * Sequence identifier.
     */
    final static PersistentField ID_FIELD =
            PERS_CLASS.field("idPK");

    /**
     * Sequence identifier by which the sequence is sent on wire.
     */
    final static PersistentField WIRE_ID_FIELD =
            PERS_CLASS.field("wireId");


    /**
     * Address at which this sequence wants to get the data.
     */
    final static PersistentField ENDPOINT_PATH_FIELD =
            PERS_CLASS.field("endpointPath");

    /**
     * Internal processing identifier.
     */
    final static PersistentField PROCESSING_ID_FIELD =
            PERS_CLASS.field("processingId");

    /**
     * State of the sequence.
     */
    final static PersistentField STATE_FIELD =
            PERS_CLASS.field("state");

    /**
     * Time when the sequence expires.
     */
    final static PersistentField EXPIRES_FIELD =
            PERS_CLASS.field("expires");

    /**
     * Length of the sequence.
     */
    final static PersistentField LENGTH_FIELD =
            PERS_CLASS.field("length");

    /**
     * Current length of output sequence.
     */
    final static PersistentField CURRENT_LENGTH_FIELD =
            PERS_CLASS.field("currentLength");

    /**
     * Provider metadata of the sequence.
     */
    final static PersistentField SEQUENCE_METADATA_FIELD =
            PERS_CLASS.field("sequenceMetadata");

    /**
     * Kept apart from the inherited length field. setCommon does not touch it, and a fresh
     * instance holds 0.
     */
    public long currentLength;

   /**
     * Gets from the persistent store value of the current length of the sequence.
     */
    public long getCurrentLength() {
        // Returns the in-memory field; no store access happens here.
        return this.currentLength;
    }

     /**
     * Sets to the persistent store value of the current length of the sequence.
     */
    public void setCurrentLength(final long currentLength) {
        // No range check, so a negative value or one above length is stored as given.
        this.currentLength = currentLength;
    }

    @Override
    public String toString() {
        // super.toString() starts with a space. For example, this gives "DBOutputSequenceData:
        // idPK=s1, ..., length=10, ..., currentLenght=4".
        return "DBOutputSequenceData:" + super.toString() + ", currentLenght=" + currentLength;
    }
}
