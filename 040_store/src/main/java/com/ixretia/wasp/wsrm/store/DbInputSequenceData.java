package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;

import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;

/**
 * Class representing record in definition file for table storing WS-ReliableMessaging input sequence data.
 */
public class DbInputSequenceData extends DbSequenceData 
    implements InputSequenceStore.InputSequenceData {

    /**
     * The persistent class.
     */
    final static PersistentClass PERS_CLASS = PersistentClass.getInstance(DbInputSequenceData.class);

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
     * Sequence identifier used in internal processing.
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
     * Flag saying if explicit confirmation of messages is required.
     */
    final static PersistentField EXPLICIT_CONFIRMATION_FIELD =
            PERS_CLASS.field("explicitConfirmation");

    /**
     * Length of the sequence.
     */
    final static PersistentField LENGTH_FIELD =
            PERS_CLASS.field("length");

    /**
     * Address where to send acknowledgement messages.
     */
    final static PersistentField ACKS_TO =
            PERS_CLASS.field("acksTo");

    /**
     * Identifier of the message that was used to create this sequence.
     */
    final static PersistentField CREATE_SEQUENCE_MESSAGE_ID =
            PERS_CLASS.field("createSequenceMessageId");

    /**
     * Provider metadata of the sequence.
     */
    final static PersistentField SEQUENCE_METADATA_FIELD =
            PERS_CLASS.field("sequenceMetadata");


    /**
     * The static constants above hide the same-named ones in DbSequenceData. Inside this class,
     * ID_FIELD and the others are bound to this class's PERS_CLASS. The inherited ID_FILTER and
     * EXCEPT_ENDPOINT_PATH still use the parent's fields. The public field names here match the
     * strings passed to field(...).
     */
    public boolean explicitConfirmation;

    /**
     * Stored as passed to setRest, null included.
     */
    public EndpointReference acksTo;

    /**
     * Neither setRest nor setCommon writes this field; setCreateSequenceMessageId does. A fresh
     * instance holds null.
     */
    public String createSequenceMessageId;

    /**
     * Gets from the record of the persistent store if the explicit confirmation mode is required.
     */
    public boolean isExplicitConfirmation() {
        // Returns the in-memory field; no store is read here.
        return this.explicitConfirmation;
    }

    /**
     * Gets from the record of the persistent store the reference of the acks to endpoint.
     */
    public EndpointReference getAcksTo() {
        return this.acksTo;
    }

    /**
     * Gets from the record of the persistent store identifier of the message that created the sequence.
     */
    public String getCreateSequenceMessageId() {
        return this.createSequenceMessageId;
    }

    /**
     * Sets fields specific to input sequences.
     *
     * @param explicitConfirmation flag saying if explicit confirmation mode is required
     * @param acksTo               reference of the acknowledgement-to endpoint.
     */

    public void setRest(final boolean explicitConfirmation, final EndpointReference acksTo) {
        // Sets only these two fields. The common values come from setCommon, and the instance from
        // setWaspInstance.
        this.explicitConfirmation = explicitConfirmation;
        this.acksTo = acksTo;
    }

    /**
     * Sets identifier of the CreateSequence message.
     *
     * @param createSequenceMessageId identifier of the CreateSequence message.
     */

    public void setCreateSequenceMessageId(final String createSequenceMessageId) {
        this.createSequenceMessageId = createSequenceMessageId;
    }

    @Override
    public String toString() {
        // super.toString() starts with a space. For example, this gives "DBInputSequenceData:
        // idPK=s1, wireId=w1, ..., explicitConfirmation=true, acksTo=null, ...".
        return "DBInputSequenceData:" + super.toString() + ", explicitConfirmation=" + explicitConfirmation + ", acksTo=" + acksTo + ", createSequenceMessageId=" + createSequenceMessageId;
    }
}
