/*
 * Supplies empty bodies for the handshake, delivered and terminate callbacks, so an abstract
 * subclass overrides only the sequence events it needs.
 */
package org.ixretia.wasp.wsrm.feb2005;

import org.ixretia.wasp.wsrm.sequence.GenericSequenceListener;
import org.ixretia.wasp.wsrm.sequence.OneWaySequence;

/**
 * Empty implementation of {@link org.ixretia.wasp.wsrm.feb2005.ISequenceListener}.
 */
public abstract class IGenericSequenceListener extends GenericSequenceListener implements ISequenceListener {
    /**
     * Each callback gets the sequence and its state before the event; an empty body means a
     * subclass that skips an override ignores that event.
     */
    public void onHandshake(OneWaySequence sequence, OneWaySequence.State previous) {
    }

    public void onDelivered(OneWaySequence sequence, OneWaySequence.State previous) {
    }

    public void onTerminate(OneWaySequence sequence, OneWaySequence.State previous) {
    }
}
