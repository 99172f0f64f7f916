package com.garnetor.wasp.config;

/**
 * Typed view of the SerializationConfig configuration.
 */
public interface SerializationConfig {
    /**
     * DeserializerConfig entry of the configuration.
     */
    public interface DeserializerConfig {
    }

    /**
     * ElementConfig entry of the configuration.
     */
    public interface ElementConfig {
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
     * SchemaPathConfig entry of the configuration.
     */
    public interface SchemaPathConfig {
    }

    /**
     * SerializedClassConfig entry of the configuration.
     */
    public interface SerializedClassConfig {
    }

    /**
     * SerializerConfig entry of the configuration.
     */
    public interface SerializerConfig {
    }

}
