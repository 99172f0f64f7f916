package com.garnetor.wasp.config;

/**
 * Common part of the configuration of an interceptor: its name and implementation class.
 */
public interface InterceptorConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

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
     * Returns the class space name, or null when not set.
     */
    public String getClassSpaceName();

    /**
     * Sets the class space name.
     */
    public void setClassSpaceName(String classSpaceName);
}
