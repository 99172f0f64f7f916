package org.garnetor.wasp.types;

/**
 * Holds a value of an in/out parameter, or a value that is set later (e.g. a reference to an
 * attachment), independent of the holder's own value type.
 */
public interface Holder {

    /**
     * Returns the held value, primitives wrapped.
     *
     * @return the value
     */
    public Object getObjectValue();

    /**
     * Sets the held value, primitives given wrapped.
     *
     * @param value the value
     */
    public void setObjectValue(Object value);

    /**
     * Returns the class of the held value.
     *
     * @return the value class
     */
    public Class getValueClass();
}
