/*
 * Read-only view of one serialization instance, joining its schema paths, serialized classes, one
 * serializer, one deserializer and a MIME type string. Each getter fetches one key through
 * getValue and casts it. The arrays come from singular keys such as "schemaPath" and
 * "serializedClass", while the serializer and deserializer come back as single nested views.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.SerializationConfig;

public class SerializationConfig_InstanceConfigImpl extends BuiltinProxy implements SerializationConfig.InstanceConfig {
    public SerializationConfig_InstanceConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public SerializationConfig.SchemaPathConfig[] getSchemaPaths() {
        return (SerializationConfig.SchemaPathConfig[]) c.getValue( "schemaPath", SerializationConfig.SchemaPathConfig[].class, null );
    }

    public SerializationConfig.SerializedClassConfig[] getSerializedClasses() {
        return (SerializationConfig.SerializedClassConfig[]) c.getValue( "serializedClass", SerializationConfig.SerializedClassConfig[].class, null );
    }

    public SerializationConfig.SerializerConfig getSerializer() {
        return (SerializationConfig.SerializerConfig) c.getValue( "serializer", SerializationConfig.SerializerConfig.class, null );
    }

    public SerializationConfig.DeserializerConfig getDeserializer() {
        return (SerializationConfig.DeserializerConfig) c.getValue( "deserializer", SerializationConfig.DeserializerConfig.class, null );
    }

    public String getMimeType() {
        return (String) c.getValue( "mimeType", String.class, null );
    }
}
