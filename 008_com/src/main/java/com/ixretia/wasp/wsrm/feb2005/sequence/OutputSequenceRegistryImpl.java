/*
 * Creates, looks up and loads outbound sequences. It relies on inherited registry logic and
 * supplies the output store and the OutputSequenceImpl factory. The constructor requires an
 * OutputSequenceStore in the Context. Each createSequence overload wraps its arguments in an
 * OutputSequenceInfo and passes a generateSuffix flag. The get methods pass a null client or
 * processing object, while the load methods pass the caller's.
 */
package com.ixretia.wasp.wsrm.feb2005.sequence;

import java.util.List;

import org.garnetor.wasp.Context;
import org.ixretia.logging.Category;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.webservice.ServiceClient;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequenceRegistry;
import org.ixretia.wasp.wsrm.feb2005.sequence.IOutputSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.SequenceException;
import org.ixretia.wasp.wsrm.store.OutputSequenceStore;
import org.ixretia.wasp.wsrm.store.SequenceStore;

/**
 * Registry of outbound one-way sequences (message numbering).
 */
public class OutputSequenceRegistryImpl extends SequenceRegistryImpl implements IOutputSequenceRegistry {

    private static final Category log = Category.getCategory(OutputSequenceRegistryImpl.class.getName());

    /**
     * Constructor.
     *
     * @throws SequenceException exception on error
     */
    protected OutputSequenceRegistryImpl() throws SequenceException {
        // Without a registered store, construction logs an error and throws;
        // RegistryFactoryImpl.init then turns this into a WaspInternalException.
        sequenceStore = (OutputSequenceStore)Context.getInstance(OutputSequenceStore.class);
        if (sequenceStore == null) {
            log.error("Output persistent sequence store not registered in context, WS-RM will not work");
            throw new SequenceException("Output persistent sequence store not registered in context, WS-RM will not work");
        }
    }

    public OutputSequence createSequence(ServiceClient serviceClient) throws SequenceException {
        // Empty prefix and no wire ID, with generateSuffix true.
        IOneWaySequenceRegistry.OutputSequenceInfo info = new IOneWaySequenceRegistry.OutputSequenceInfo("", null, serviceClient);
        return (OutputSequence)_createAndRegisterSequence(info, true);
    }

    public OutputSequence createSequence(String id, ServiceClient serviceClient) throws SequenceException {
        // Passes the supplied id with generateSuffix false; the prefix overload below lets the
        // caller choose the flag.
        IOneWaySequenceRegistry.OutputSequenceInfo info = new IOneWaySequenceRegistry.OutputSequenceInfo(id, null, serviceClient);
        return (OutputSequence)_createAndRegisterSequence(info, false);
    }

    public OutputSequence createSequence(String prefix, ServiceClient serviceClient, boolean generateSuffix) throws SequenceException {
        IOneWaySequenceRegistry.OutputSequenceInfo info = new IOneWaySequenceRegistry.OutputSequenceInfo(prefix, null, serviceClient);
        return (OutputSequence)_createAndRegisterSequence(info, generateSuffix);
    }

    public OutputSequence getSequence(String id) throws SequenceException {
        return (OutputSequence)_getSequence(id, null);
    }

    public OutputSequence loadSequence(String id, ServiceClient serviceClient) throws SequenceException {
        return (OutputSequence)_getSequence(id, serviceClient);
    }

    public OutputSequence[] getSequences(final String prefix) throws SequenceException {
        return loadSequences(prefix, null);
    }

    public OutputSequence[] loadSequences(final String prefix, final ServiceClient serviceClient) throws SequenceException {
        // Inside invocationTemplate, fetches the stored records matching the prefix and maps each
        // one to a sequence object through _getOrCreateSequence; an empty record list gives an
        // empty array.
        return (OutputSequence[])invocationTemplate(null,
            new IOneWaySequenceRegistry.Worker(){
                public Object work() throws SequenceException {
                    List list = _getSequences(prefix, serviceClient);
                    // The array's runtime type is OutputSequenceImpl[], so storing any other
                    // OutputSequence implementation would throw ArrayStoreException.
                    OutputSequence[] sequences = new OutputSequenceImpl[list.size()];
                    for (int i = 0; i < list.size(); i ++) {
                        SequenceStore.SequenceData data = (SequenceStore.SequenceData)list.get(i);
                        sequences[i] = (OutputSequence)_getOrCreateSequence(data, serviceClient);
                    }
                    return sequences;
                }
            },
            null);
    }

    public OutputSequence[] getSequences() throws SequenceException {
        // Empty prefix and null client; loadSequences(ServiceClient) below differs only in passing
        // the client.
        return loadSequences("", null);
    }

    public OutputSequence[] loadSequences(ServiceClient serviceClient) throws SequenceException {
        return loadSequences("", serviceClient);
    }

    public OutputSequence createSequence(String id, String wireId, Processing processing, boolean generateSuffix) throws SequenceException {
        // The only overload that takes a wire ID and accepts any Processing, not just a
        // ServiceClient.
        IOneWaySequenceRegistry.OutputSequenceInfo info = new IOneWaySequenceRegistry.OutputSequenceInfo(id, wireId, processing);
        return (OutputSequence)_createAndRegisterSequence(info, generateSuffix);
    }

    public OutputSequence getSequenceFromWireId(String wireId) throws SequenceException {
        // Passes null processing, whereas loadSequenceFromWireId passes the caller's object.
        return (OutputSequence) _getSequenceFromWireId(wireId, null);
    }

    public OutputSequence loadSequenceFromWireId(String wireId, Processing processing) throws SequenceException {
        return (OutputSequence) _getSequenceFromWireId(wireId, processing);
    }

    protected SequenceImpl _createSequence(SequenceStore.SequenceData sequenceData, Processing processing) throws SequenceException {
        // Builds the concrete sequence from a store record; a record that is not
        // OutputSequenceData causes a ClassCastException.
        OutputSequenceImpl sequence = new OutputSequenceImpl((OutputSequenceStore.OutputSequenceData)sequenceData, processing);
        return sequence;
    }
}
