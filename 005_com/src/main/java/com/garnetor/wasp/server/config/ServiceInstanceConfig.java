package com.garnetor.wasp.server.config;

/**
 * Configuration of a service instance: its implementation class and class space.
 */
public interface ServiceInstanceConfig {

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the class name, or null when not set.
     */
    public String getClassName();

    /**
     * Sets the class name.
     */
    public void setClassName(String className);

    /**
     * Returns the class space, or null when not set.
     */
    public String getClassSpace();

    /**
     * Sets the class space.
     */
    public void setClassSpace(String classSpace);

    /**
     * Tells whether the service instance is disabled.
     */
    public boolean getDisabled();

    /**
     * Sets whether the service instance is disabled.
     */
    public void setDisabled(boolean disabled);
}
