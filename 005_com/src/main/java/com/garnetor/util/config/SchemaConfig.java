package com.garnetor.util.config;

/**
 * A known schema: its namespace, location and type mappings.
 */
public interface SchemaConfig {

    /**
     * Returns the namespace uri, or null when not set.
     */
    public String getNamespaceURI();

    /**
     * Returns the location url, or null when not set.
     */
    public String getLocationURL();

    /**
     * Returns the builtin, or null when not set.
     */
    public Boolean isBuiltin();

    /**
     * Returns the mappings, or null when not set.
     */
    public SchemaMappingConfig[] getMappings();
}
