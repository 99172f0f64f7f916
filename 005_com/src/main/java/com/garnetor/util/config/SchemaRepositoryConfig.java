package com.garnetor.util.config;

/**
 * The known schemas.
 */
public interface SchemaRepositoryConfig {

    /**
     * Returns the schemas, or null when not set.
     */
    public SchemaConfig[] getSchemas();
}
