package com.garnetor.wasp.serialization;

import java.util.ArrayList;
import java.util.List;

import javax.xml.rpc.encoding.Serializer;

import org.garnetor.wasp.serialization.SerializationChain;

/**
 * The serialization chain built by the repository: a list of serializers and a cursor that moves
 * on as serializers are handed out. Chains are pooled and cleared before reuse.
 */
public class SerializationChainImpl implements SerializationChain {

    /**
     * Serializers in the order they are tried.
     */
    private List serializers = new ArrayList();

    /**
     * Index of the next serializer to hand out.
     */
    private int position;

    /**
     * Appends a serializer at the end of the chain.
     *
     * @param serializer the serializer
     */
    public void add(Serializer serializer) {
        serializers.add(serializer);
    }

    /**
     * Removes all serializers and moves the cursor to the start.
     */
    public void clear() {
        serializers.clear();
        position = 0;
    }

    public Serializer getNextSerializerAs(String mechanismType) {
        while (position < serializers.size()) {
            Serializer serializer = (Serializer) serializers.get(position++);
            if (mechanismType.equals(serializer.getMechanismType())) {
                return serializer;
            }
        }
        throw new IllegalStateException("No more serializers of mechanism type " + mechanismType
                + " in chain " + toString());
    }

    /**
     * Returns the next serializer without moving the cursor.
     *
     * @return the next serializer, or null at the end of the chain
     */
    public Serializer peekNextSerializer() {
        return position < serializers.size() ? (Serializer) serializers.get(position) : null;
    }

    public boolean hasMoreSerializers() {
        return position < serializers.size();
    }

    /**
     * Returns the position of the cursor, so that it can be restored after a nested use of the
     * same chain.
     *
     * @return the cursor position
     */
    public int getSerializerState() {
        return position;
    }

    /**
     * Moves the cursor back to a position returned by {@link #getSerializerState()}.
     *
     * @param state the cursor position
     */
    public void setSerializerState(int state) {
        position = state;
    }

    /**
     * Lists the classes of the serializers and the cursor position.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer("SerializationChain[");
        for (int i = 0; i < serializers.size(); i++) {
            if (i > 0) {
                ret.append(", ");
            }
            if (i == position) {
                ret.append("> ");
            }
            ret.append(serializers.get(i).getClass().getName());
        }
        ret.append("]");
        return ret.toString();
    }
}
