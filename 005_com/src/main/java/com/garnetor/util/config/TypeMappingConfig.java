package com.garnetor.util.config;

/**
 * Maps one schema type (by local name) to a type of a programming language.
 */
public interface TypeMappingConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the maps to, or null when not set.
     */
    public String getMapsTo();
}
