package org.ixretia.wasp.wsrm.sequence;

/**
 * Base of the one-way sequence registries: sequences and their listeners are kept per
 * <code>Processing</code>.
 */
public abstract class SequenceRegistry {

    /** The processings of all sequences and their listeners. */
    protected static final ProcessingRegistry processingRegistry = new ProcessingRegistry();

    /**
     * Adds a listener to the state changes of the sequences of the processing.
     */
    public void addSequenceListener(SequenceListener listener, org.ixretia.wasp.webservice.Processing processing) {
        processingRegistry.addSequenceListener(listener, processing);
    }

    /**
     * Removes a listener added by addSequenceListener.
     */
    public void removeSequenceListener(SequenceListener listener, org.ixretia.wasp.webservice.Processing processing) {
        processingRegistry.removeSequenceListener(listener, processing);
    }
}
