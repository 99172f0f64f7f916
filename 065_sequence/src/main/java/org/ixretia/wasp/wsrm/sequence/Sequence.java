package org.ixretia.wasp.wsrm.sequence;

/**
 * A WS-ReliableMessaging sequence.
 */
public interface Sequence {

    /**
     * Returns the identifier of this sequence in the local registry.
     * @return the identifier.
     */
    String getID();
}
