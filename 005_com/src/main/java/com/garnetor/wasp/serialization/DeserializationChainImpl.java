package com.garnetor.wasp.serialization;

import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.encoding.Deserializer;

import org.garnetor.wasp.serialization.DeserializationChain;

/**
 * The deserialization chain built by the repository: a list of deserializers and a cursor that
 * moves on as deserializers are handed out. Chains are pooled and cleared before reuse.
 */
public class DeserializationChainImpl implements DeserializationChain {

    /**
     * Deserializers in the order they are tried.
     */
    private List deserializers = new ArrayList();

    /**
     * Index of the next deserializer to hand out.
     */
    private int position;

    /**
     * Appends a deserializer at the end of the chain.
     *
     * @param deserializer the deserializer
     */
    public void add(Deserializer deserializer) {
        deserializers.add(deserializer);
    }

    /**
     * Replaces the last deserializer of the chain by the given one, or adds it to an empty chain.
     *
     * @param deserializer the deserializer
     */
    public void replaceLast(Deserializer deserializer) {
        if (deserializers.isEmpty()) {
            deserializers.add(deserializer);
        } else {
            deserializers.set(deserializers.size() - 1, deserializer);
        }
    }

    /**
     * Removes all deserializers and moves the cursor to the start.
     */
    public void clear() {
        deserializers.clear();
        position = 0;
    }

    public Deserializer getNextDeserializerAs(String mechanismType) {
        while (position < deserializers.size()) {
            Deserializer deserializer = (Deserializer) deserializers.get(position++);
            if (mechanismType.equals(deserializer.getMechanismType())) {
                return deserializer;
            }
        }
        throw new IllegalStateException("No more deserializers of mechanism type " + mechanismType
                + " in chain " + toString());
    }

    public boolean hasMoreDeserializers() {
        return position < deserializers.size();
    }

    /**
     * Returns the position of the cursor, so that it can be restored after a nested use of the
     * same chain.
     *
     * @return the cursor position
     */
    public int getDeserializerState() {
        return position;
    }

    /**
     * Moves the cursor back to a position returned by {@link #getDeserializerState()}.
     *
     * @param state the cursor position
     */
    public void setDeserializerState(int state) {
        position = state;
    }

    /**
     * Lists the classes of the deserializers and the cursor position.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("DeserializationChain[");
        for (int i = 0; i < deserializers.size(); i++) {
            if (i > 0) {
                ret.append(", ");
            }
            if (i == position) {
                ret.append("> ");
            }
            ret.append(deserializers.get(i).getClass().getName());
        }
        ret.append("]");
        return ret.toString();
    }
}
