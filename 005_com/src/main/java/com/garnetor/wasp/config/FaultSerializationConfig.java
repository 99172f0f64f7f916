package com.garnetor.wasp.config;

/**
 * Typed view of the FaultSerializationConfig configuration.
 */
public interface FaultSerializationConfig {
    /**
     * DeserializerConfig entry of the configuration.
     */
    public interface DeserializerConfig {
    }

    /**
     * ExceptionConfig entry of the configuration.
     */
    public interface ExceptionConfig {
    }

    /**
     * FaultConfig entry of the configuration.
     */
    public interface FaultConfig {
    }

    /**
     * ImportConfig entry of the configuration.
     */
    public interface ImportConfig {
    }

    /**
     * InstanceConfig entry of the configuration.
     */
    public interface InstanceConfig {
    }

    /**
     * SerializerConfig entry of the configuration.
     */
    public interface SerializerConfig {
    }

}
