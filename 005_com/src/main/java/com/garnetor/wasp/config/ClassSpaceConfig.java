package com.garnetor.wasp.config;

/**
 * Typed view of the ClassSpaceConfig configuration.
 */
public interface ClassSpaceConfig {
    /**
     * ClassPath entry of the configuration.
     */
    public interface ClassPath {
    }

}
