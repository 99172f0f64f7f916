package com.ixretia.wasp.validator.config;

/**
 * Validation settings: the directions ("in", "out") and the kinds of checks.
 */
public interface ValidationConfig {

    /**
     * Returns the direction, or null when not set.
     */
    public String getDirection();

    /**
     * Returns the type, or null when not set.
     */
    public String getType();
}
