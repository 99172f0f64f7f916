/*
 * Abstract base for sequence stores: it defines two search field collections on DbSequenceData,
 * one keyed by endpointPath and one by wireId, shares them with subclasses through indexes, and
 * passes the WASP instance number to PersistentStoreImpl.
 */
package com.ixretia.wasp.wsrm.store;

import com.garnetor.debug.Category;
import com.ixretia.persistence.query.PersistentFieldCollection;

import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public abstract class SequenceStoreImpl extends PersistentStoreImpl implements SequenceStore {
    private static Category log = Category.getCategory(SequenceStoreImpl.class.getName());

    private static PersistentFieldCollection searchByEndpointPath =
            new PersistentFieldCollection(DbSequenceData.class, new String[]{"endpointPath"});
    private static PersistentFieldCollection searchByWireId =
            new PersistentFieldCollection(DbSequenceData.class, new String[]{"wireId"});

    /**
     * Shared by all subclasses, in the order endpointPath and then wireId.
     */
    protected static PersistentFieldCollection indexes[] = {
            searchByEndpointPath,
            searchByWireId
    };

    /**
     * This value of the column containing the id of processing sequence if the sequence is not processed.
     */
    public static final long NO_PROCESSING_ID = -1;

    /**
     * Subclasses pass their WASP instance number, and any PersistentStoreException from the base
     * constructor propagates.
     */
    protected SequenceStoreImpl(int waspInstance) throws PersistentStoreException {
        super(waspInstance);
    }

}
