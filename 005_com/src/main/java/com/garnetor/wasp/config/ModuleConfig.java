package com.garnetor.wasp.config;

/**
 * Configuration of a module: its name, loader class and class space.
 */
public interface ModuleConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Sets the name.
     */
    public void setName(String name);

    /**
     * Returns the loader, or null when not set.
     */
    public String getLoader();

    /**
     * Sets the loader.
     */
    public void setLoader(String loader);

    /**
     * Returns the class space, or null when not set.
     */
    public String getClassSpace();

    /**
     * Sets the class space.
     */
    public void setClassSpace(String classSpace);
}
