package org.ixretia.wasp.wsrm.sequence;

/**
 * Base of the one-way sequence registries: sequences and their listeners are kept per
 * <code>Processing</code>.
 */
public abstract class SequenceRegistry extends ProcessingRegistry {
}
