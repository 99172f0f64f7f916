package com.garnetor.wasp.config;

import javax.xml.namespace.QName;

/**
 * Configuration of a fault serialization: imported fault serializations and fault serialization instances.
 */
public interface FaultSerializationConfig {

    /**
     * Returns the name, or null when not set.
     */
    public String getName();

    /**
     * Returns the imports, or null when not set.
     */
    public ImportConfig[] getImports();

    /**
     * Returns the instances, or null when not set.
     */
    public InstanceConfig[] getInstances();

    /**
     * Import of another fault serialization by name.
     */
    public interface ImportConfig {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * One fault serializer/deserializer pair.
     */
    public interface InstanceConfig {
        /**
         * Returns the serializer, or null when not set.
         */
        public SerializerConfig getSerializer();

        /**
         * Returns the deserializer, or null when not set.
         */
        public DeserializerConfig getDeserializer();
    }

    /**
     * Fault serializer class and the exceptions it serializes.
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

        /**
         * Returns the exceptions, or null when not set.
         */
        public ExceptionConfig[] getExceptions();
    }

    /**
     * Fault deserializer class and the faults it deserializes.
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

        /**
         * Returns the faults, or null when not set.
         */
        public FaultConfig[] getFaults();
    }

    /**
     * An exception class handled by a fault serializer.
     */
    public interface ExceptionConfig {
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
     * A fault handled by a fault deserializer.
     */
    public interface FaultConfig {
        /**
         * Returns the fault code, or null when not set.
         */
        public QName getFaultCode();

        /**
         * Returns the fault actor, or null when not set.
         */
        public String getFaultActor();

        /**
         * Returns the first detail element, or null when not set.
         */
        public QName getFirstDetailElement();
    }
}
