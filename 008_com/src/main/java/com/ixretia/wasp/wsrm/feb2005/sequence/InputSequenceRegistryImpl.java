/*
 * Provides the registry for input sequences. It connects SequenceRegistryImpl to the
 * InputSequenceStore registered in the global Context and supplies the input-specific pieces.
 * Creation and single lookups delegate to inherited helpers. The "get" variants pass null
 * processing and the "load" variants pass the caller's processing. Bulk and message-id lookups run
 * inside invocationTemplate, read SequenceData from the store, and turn each record into a live
 * object through _getOrCreateSequence. _createSequence supplies InputSequenceImpl instances built
 * from stored data.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import java.util.List;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequence;
import org.ixretia.wasp.wsrm.feb2005.sequence.IInputSequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IServerInputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.InputSequenceStore;
import org.ixretia.wasp.wsrm.store.PersistentStoreException;
import org.ixretia.wasp.wsrm.store.SequenceStore;

public class InputSequenceRegistryImpl extends SequenceRegistryImpl implements IInputSequenceRegistry {
    private static final Category log = Category.getCategory(InputSequenceRegistryImpl.class.getName());

    /**
     * Logs and throws when no store is registered, so an instance never exists without a store.
     */
    protected InputSequenceRegistryImpl() throws SequenceException {
        sequenceStore = (InputSequenceStore) Context.getInstance(InputSequenceStore.class);
        if (sequenceStore == null) {
            String err = "Input persistent sequence store not registered in context, WS-RM will not work";
            log.error(err);
            throw new SequenceException(err);
        }
    }

    /**
     * Server sequences never get a generated suffix.
     */
    public IServerInputSequence createServerSequence(IOneWaySequenceRegistry.ServerInputSequenceInfo info) throws SequenceException {
        return (IServerInputSequence) _createAndRegisterSequence(info, false);
    }

    public IInputSequence createSequence(IOneWaySequenceRegistry.InputSequenceInfo info, boolean generateSuffix) throws SequenceException {
        return (IInputSequence) _createAndRegisterSequence(info, generateSuffix);
    }

    public IInputSequence getSequence(String id) throws SequenceException {
        return (IInputSequence) _getSequence(id, null);
    }

    public IInputSequence loadSequence(String id, Processing processing) throws SequenceException {
        return (IInputSequence) _getSequence(id, processing);
    }

    /**
     * Each get form is the matching load form with null processing. The forms without a prefix use
     * the empty prefix.
     */
    public IInputSequence[] getSequences(String prefix) throws SequenceException {
        return loadSequences(prefix, null);
    }

    /**
     * The array's runtime type is InputSequenceImpl[], so every object returned by
     * _getOrCreateSequence must be an InputSequenceImpl or the store into the array fails.
     */
    public IInputSequence[] loadSequences(final String prefix, final Processing processing) throws SequenceException {
        return (IInputSequence[]) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
            public Object work() throws SequenceException {
                List list = InputSequenceRegistryImpl.this._getSequences(prefix, processing);
                IInputSequence[] sequences = new InputSequenceImpl[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    SequenceStore.SequenceData data = (SequenceStore.SequenceData) list.get(i);
                    sequences[i] = (IInputSequence) _getOrCreateSequence(data, processing);
                }
                return sequences;
            }
        }, null
        );
    }

    public IInputSequence[] getSequences() throws SequenceException {
        return loadSequences("", null);
    }

    public IInputSequence[] loadSequences(Processing processing) throws SequenceException {
        return loadSequences("", processing);
    }

    public IInputSequence getSequenceFromWireId(String wireId) throws SequenceException {
        return (IInputSequence) _getSequenceFromWireId(wireId, null);
    }

    public IInputSequence loadSequenceFromWireId(String wireId, Processing processing) throws SequenceException {
        return (IInputSequence) _getSequenceFromWireId(wireId, processing);
    }

    /**
     * Finds the sequence recorded for a CreateSequence message id. A store failure becomes a
     * SequenceException, and no match returns null.
     */
    public IInputSequence loadSequenceFromCreateSequenceMessageId(final String messageId, final Processing processing) throws SequenceException {
        IInputSequence sequence =
            (IInputSequence) invocationTemplate(null, new IOneWaySequenceRegistry.Worker() {
                public Object work() throws SequenceException {
                    SequenceStore.SequenceData sequenceData = null;
                    try {
                        sequenceData = sequenceStore.getSequenceFromCreateSequenceMessageId(messageId);
                    } catch (PersistentStoreException e) {
                        throw new SequenceException(e);
                    }
                    if (sequenceData == null) {
                        return null;
                    }
                    return _getOrCreateSequence(sequenceData, processing);
                }
            }, null);
        return sequence;
    }

    /**
     * The stored data must be InputSequenceData; other record types fail the cast.
     */
    protected SequenceImpl _createSequence(SequenceStore.SequenceData sequenceData, Processing processing) throws SequenceException {
        return new InputSequenceImpl((InputSequenceStore.InputSequenceData) sequenceData, processing);
    }

}
