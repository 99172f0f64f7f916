package com.garnetor.util.config;

/**
 * Type mappings of a schema for one programming language.
 */
public interface SchemaMappingConfig {

    /**
     * Returns the language, or null when not set.
     */
    public String getLanguage();

    /**
     * Returns the type mappings, or null when not set.
     */
    public TypeMappingConfig[] getTypeMappings();
}
