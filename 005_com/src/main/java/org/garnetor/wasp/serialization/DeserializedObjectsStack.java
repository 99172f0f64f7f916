package org.garnetor.wasp.serialization;

/**
 * The objects deserialized so far in the current message.
 */
public interface DeserializedObjectsStack {

    /**
     * Pushes an object whose members are being deserialized, e.g. the enclosing instance of the
     * members' classes.
     *
     * @param contextObject the object
     */
    public void pushDeserializedObject(Object contextObject);

    /**
     * Pops the object pushed last.
     *
     * @return the object
     */
    public Object popDeserializedObject();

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
