package com.garnetor.wasp.config;

/**
 * Configuration of the serialization repository: default serializations and the default fault serializer and deserializer.
 */
public interface SerializationRepositoryConfig {

    /**
     * Returns the serialize private fields, or null when not set.
     */
    public Boolean getSerializePrivateFields();

    /**
     * Returns the default fault serialization, or null when not set.
     */
    public String getDefaultFaultSerialization();

    /**
     * Returns the default fault serializer, or null when not set.
     */
    public SerializerConfig getDefaultFaultSerializer();

    /**
     * Returns the default fault deserializer, or null when not set.
     */
    public DeserializerConfig getDefaultFaultDeserializer();

    /**
     * Returns the default serializations, or null when not set.
     */
    public DefaultSerialization[] getDefaultSerializations();

    /**
     * A serializer class.
     */
    public interface SerializerConfig {
        /**
         * Returns the class name, or null when not set.
         */
        public String getClassName();

        /**
         * Returns the class space, or null when not set.
         */
        public String getClassSpace();
    }

    /**
     * A deserializer class.
     */
    public interface DeserializerConfig {
        /**
         * Returns the class name, or null when not set.
         */
        public String getClassName();

        /**
         * Returns the class space, or null when not set.
         */
        public String getClassSpace();
    }

    /**
     * The serialization used by default for an encoding.
     */
    public interface DefaultSerialization {
        /**
         * Returns the encoding uri, or null when not set.
         */
        public String getEncodingURI();

        /**
         * Returns the serialization id, or null when not set.
         */
        public String getSerializationId();
    }
}
