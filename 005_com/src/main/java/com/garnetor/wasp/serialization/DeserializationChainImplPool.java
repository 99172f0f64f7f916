package com.garnetor.wasp.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of deserialization chains, so that a chain is not allocated for every deserialized value.
 */
public final class DeserializationChainImplPool {

    /**
     * Most chains kept for reuse; chains released beyond it are dropped.
     */
    private static final int MAX_SIZE = 50;

    /**
     * Free chains.
     */
    private static final List free = new ArrayList();

    private DeserializationChainImplPool() {
    }

    /**
     * Returns a free chain, or a new one when the pool is empty.
     *
     * @return the chain
     */
    public static DeserializationChainImpl getDeserializationChain() {
        synchronized (free) {
            if (!free.isEmpty()) {
                return (DeserializationChainImpl) free.remove(free.size() - 1);
            }
        }
        return new DeserializationChainImpl();
    }

    /**
     * Gives a chain back to the pool; the caller clears it first.
     *
     * @param chain the chain
     */
    public static void releaseDeserializationChain(DeserializationChainImpl chain) {
        synchronized (free) {
            if (free.size() < MAX_SIZE) {
                free.add(chain);
            }
        }
    }
}
