package com.garnetor.wasp.config;

/**
 * A name and value pair.
 */
public interface Property {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the value, or null when not set.
     */
    public String getValue();

    /**
     * Sets the value.
     */
    public void setValue(String value);
}
