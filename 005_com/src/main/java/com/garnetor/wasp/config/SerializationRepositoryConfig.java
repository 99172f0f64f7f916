package com.garnetor.wasp.config;

/**
 * Typed view of the SerializationRepositoryConfig configuration.
 */
public interface SerializationRepositoryConfig {
    /**
     * DefaultSerialization entry of the configuration.
     */
    public interface DefaultSerialization {
    }

    /**
     * DeserializerConfig entry of the configuration.
     */
    public interface DeserializerConfig {
    }

    /**
     * SerializerConfig entry of the configuration.
     */
    public interface SerializerConfig {
    }

}
