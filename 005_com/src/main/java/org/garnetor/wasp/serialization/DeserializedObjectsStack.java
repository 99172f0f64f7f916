package org.garnetor.wasp.serialization;

/**
 * The objects deserialized so far in the current message.
 */
public interface DeserializedObjectsStack {

    /**
     * Returns the array holding the deserialized objects; only the first
     * {@link #getDeserializedObjectsCount()} entries are valid.
     *
     * @return the objects
     */
    public Object[] getDeserializedObjects();

    /**
     * Returns the number of deserialized objects.
     *
     * @return the count
     */
    public int getDeserializedObjectsCount();
}
