package com.garnetor.wasp.config;

/**
 * Typed view of the ReflectionDeserializerConfig configuration.
 */
public interface ReflectionDeserializerConfig {
    /**
     * DeserializedObjectFactoryConfig entry of the configuration.
     */
    public interface DeserializedObjectFactoryConfig {
    }

}
