package com.ixretia.wasp.wsrm.feb2005.sequence;

import java.util.HashMap;
import java.util.Map;

import org.ixretia.wasp.wsrm.feb2005.sequence.IOneWaySequence;

/**
 * Pairs a CreateSequence request (by the correlation identifier of its message) with the sequence
 * waiting for the CreateSequenceResponse.
 */
public final class HandshakeCorrelator {

    private static final Map sequences = new HashMap();

    private HandshakeCorrelator() {
    }

    public static void putSequence(String correlationId, IOneWaySequence sequence) {
        synchronized (sequences) {
            sequences.put(correlationId, sequence);
        }
    }

    /**
     * The sequence waiting for the response of the correlation identifier, removed from the
     * correlator; null when none waits.
     */
    public static IOneWaySequence removeSequence(String correlationId) {
        synchronized (sequences) {
            return (IOneWaySequence) sequences.remove(correlationId);
        }
    }
}
