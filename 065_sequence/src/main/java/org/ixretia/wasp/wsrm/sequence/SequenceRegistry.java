package org.ixretia.wasp.wsrm.sequence;

/**
 * Base of the one-way sequence registries: sequences and their listeners are kept per
 * <code>Processing</code>.
 */
public abstract class SequenceRegistry {

    /** The processings of all sequences and their listeners. */
    protected static final ProcessingRegistry processingRegistry = new ProcessingRegistry();
}
