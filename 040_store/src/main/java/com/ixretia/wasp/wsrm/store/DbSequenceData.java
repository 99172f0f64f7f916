package com.ixretia.wasp.wsrm.store;

import com.ixretia.persistence.query.PersistentClass;
import com.ixretia.persistence.query.PersistentField;
import com.ixretia.persistence.query.PersistentFieldCollection;
import com.ixretia.persistence.query.PersistentFieldFilter;
import com.ixretia.persistence.query.PersistentFieldFilterImpl;

import org.ixretia.wasp.wsrm.store.SequenceMetaData;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * Class representing record in definition file for table storing WS-ReliableMessaging common data for both output and
 * input sequences.
 */
public class DbSequenceData implements SequenceStore.SequenceData {

    /**
     * The persistent class.
     */
    static final PersistentClass PERS_CLASS = PersistentClass.getInstance(DbSequenceData.class);

    /**
     * Sequence identifier.
     */
    static final PersistentField ID_FIELD =
            PERS_CLASS.field("idPK");

    /**
     * Address at which this sequence wants to get the data.
     */
    static final PersistentField ENDPOINT_PATH_FIELD =
            PERS_CLASS.field("endpointPath");

    /**
     * Filter containing only the sequence id.
     */
    static final PersistentFieldFilter ID_FILTER;

    /**
     * Filter containing all fields except the endpoint path.
     */
    static final PersistentFieldFilter EXCEPT_ENDPOINT_PATH;

    static {
        // Both filters come from this class's own ID_FIELD and ENDPOINT_PATH_FIELD. Subclasses
        // that redeclare constants with those names hide them but inherit these two filters
        // unchanged. The block must follow those constants, because static initializers run in
        // textual order.
        PersistentFieldCollection idCol = new PersistentFieldCollection();
        idCol.add(ID_FIELD);
        // Positive filter: covers only idPK.
        ID_FILTER = PersistentFieldFilterImpl.getPositiveFilter(idCol);

        PersistentFieldCollection endpointPathCol = new PersistentFieldCollection();
        endpointPathCol.add(ENDPOINT_PATH_FIELD);
        // Negative filter: covers every field except endpointPath.
        EXCEPT_ENDPOINT_PATH = PersistentFieldFilterImpl.getNegativeFilter(endpointPathCol);
    }

    /**
     * setCommon leaves this field alone; setWaspInstance writes it. This class declares no
     * persistent-field constant for it, but both subclasses do.
     */
    public int waspInstancePK;

    /**
     * Sequence identifier.
     */
    public String idPK;

    /**
     * Sequence identifier by which the sequence is sent on wire.
     */
    public String wireId;

    /**
     * Address at which this sequence wants to get the data.
     */
    public String endpointPath;

    /**
     * Identifier used in internal processing.
     */
    public long processingId;

    /**
     * State of the sequence.
     */
    public int state;

    /**
     * Time when the sequence expires.
     */
    public long expires;

    /**
     * Length of the sequence.
     */
    public long length;

    /**
     * Provider metadata of the sequence.
     */
    public SequenceMetaData sequenceMetadata;

    /**
     * Gets from the persistent store address at which this sequence wants to get the data.
     */
    public String getEndpointPath() {
        return this.endpointPath;
    }

    public long getExpires() {
        return expires;
    }

    public String getIdPK() {
        return idPK;
    }

    public String getWireId() {
        return wireId;
    }

    public long getLength() {
        return length;
    }

    /**
     * Derived from the runtime type, not from a stored field. It is true for DbOutputSequenceData
     * and its subclasses. DbInputSequenceData and a plain DbSequenceData give false.
     */
    public boolean isOutputPK() {
        return this instanceof DbOutputSequenceData;
    }

    public long getProcessingId() {
        return processingId;
    }

    public SequenceMetaData getSequenceMetaData() {
        return sequenceMetadata;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setWaspInstance(final int waspInstance) {
        this.waspInstancePK = waspInstance;
    }

    /**
     * Sets common base of sequence data values in given instance of DbSequenceData.
     *
     * @param id               sequence identifier.
     * @param wireId           identifier by which the sequence is sent on wire.
     * @param endpointPath     address at which the sequence wants to get the data.
     * @param processingId     internal processing identifier.
     * @param state            state  of the sequence.
     * @param expires          time by which the sequence expires.
     * @param length           length of the sequence.
     * @param providerMetadata provider metadata of the sequence.
     */
    public void setCommon(final String id, final String wireId, final String endpointPath, final long processingId, final int state, final long expires, final long length, final SequenceMetaData providerMetadata) {
        // Overwrites every common field except waspInstancePK. Values are stored as given, nulls
        // included.
        this.idPK = id;
        this.wireId = wireId;
        this.endpointPath = endpointPath;
        this.processingId = processingId;
        this.state = state;
        this.expires = expires;
        this.length = length;
        this.sequenceMetadata = providerMetadata;
    }

    @Override
    public String toString() {
        // Begins with a space so it can follow a subclass prefix such as "DBInputSequenceData:".
        // Null strings and null metadata print as "null".
        return " idPK=" + idPK + ", wireId=" + wireId + ", waspInstancePK=" + waspInstancePK + ", endpointPath=" + endpointPath + ", processingId=" + processingId +
                ", state=" + state + ", expires=" + expires + ", length=" + length + ", providerMetadata=" + sequenceMetadata;
    }
}
