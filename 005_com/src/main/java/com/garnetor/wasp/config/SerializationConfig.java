package com.garnetor.wasp.config;

import com.garnetor.util.config.SchemaConfig;
import javax.xml.namespace.QName;

/**
 * Configuration of a serialization: imported serializations, serialization instances and schemas.
 */
public interface SerializationConfig {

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
     * Returns the schemas, or null when not set.
     */
    public SchemaConfig[] getSchemas();

    /**
     * Import of another serialization by name.
     */
    public interface ImportConfig {
        /**
         * Returns the ref, or null when not set.
         */
        public String getRef();
    }

    /**
     * One serializer/deserializer pair with the classes and schema types it handles.
     */
    public interface InstanceConfig {
        /**
         * Returns the schema paths, or null when not set.
         */
        public SchemaPathConfig[] getSchemaPaths();

        /**
         * Returns the serialized classes, or null when not set.
         */
        public SerializedClassConfig[] getSerializedClasses();

        /**
         * Returns the serializer, or null when not set.
         */
        public SerializerConfig getSerializer();

        /**
         * Returns the deserializer, or null when not set.
         */
        public DeserializerConfig getDeserializer();

        /**
         * Returns the mime type, or null when not set.
         */
        public String getMimeType();
    }

    /**
     * Serializer class of an instance.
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
     * Deserializer class of an instance.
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
     * A class handled by an instance.
     */
    public interface SerializedClassConfig {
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
     * A path of schema elements handled by an instance.
     */
    public interface SchemaPathConfig {
        /**
         * Returns the elements, or null when not set.
         */
        public ElementConfig[] getElements();
    }

    /**
     * One element of a schema path.
     */
    public interface ElementConfig {
        /**
         * Returns the type, or null when not set.
         */
        public QName getType();

        /**
         * Returns the name, or null when not set.
         */
        public QName getName();
    }
}
