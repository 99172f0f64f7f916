package com.garnetor.wasp.config;

/**
 * Configuration of a protocol and its handler class.
 */
public interface ProtocolConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the handler, or null when not set.
     */
    public String getHandler();

    /**
     * Returns the class space, or null when not set.
     */
    public String getClassSpace();
}
