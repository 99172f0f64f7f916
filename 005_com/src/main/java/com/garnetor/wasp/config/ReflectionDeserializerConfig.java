package com.garnetor.wasp.config;

/**
 * Configuration of the reflection deserializer.
 */
public interface ReflectionDeserializerConfig {

    /**
     * Returns the deserialized object factory, or null when not set.
     */
    public DeserializedObjectFactoryConfig getDeserializedObjectFactory();

    /**
     * The factory class that creates the deserialized objects.
     */
    public interface DeserializedObjectFactoryConfig {
        /**
         * Returns the class name, or null when not set.
         */
        public String getClassName();

        /**
         * Returns the class space, or null when not set.
         */
        public String getClassSpace();
    }
}
