package com.garnetor.wasp.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of serialization chains, so that a chain is not allocated for every serialized value.
 */
public final class SerializationChainImplPool {

    /**
     * Most chains kept for reuse; chains released beyond it are dropped.
     */
    private static final int MAX_SIZE = 50;

    /**
     * Free chains.
     */
    private static final List free = new ArrayList();

    private SerializationChainImplPool() {
    }

    /**
     * Returns a free chain, or a new one when the pool is empty.
     *
     * @return the chain
     */
    public static SerializationChainImpl getSerializationChain() {
        synchronized (free) {
            if (!free.isEmpty()) {
                return (SerializationChainImpl) free.remove(free.size() - 1);
            }
        }
        return new SerializationChainImpl();
    }

    /**
     * Gives a chain back to the pool; the caller clears it first.
     *
     * @param chain the chain
     */
    public static void releaseSerializationChain(SerializationChainImpl chain) {
        synchronized (free) {
            if (free.size() < MAX_SIZE) {
                free.add(chain);
            }
        }
    }
}
