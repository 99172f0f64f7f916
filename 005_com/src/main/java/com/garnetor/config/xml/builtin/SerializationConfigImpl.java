/*
 * Read-only view of a serialization configuration: name, imports, instances and schemas, each
 * fetched by key through getValue and cast to its declared type.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.util.config.SchemaConfig;
import com.garnetor.wasp.config.SerializationConfig;

public class SerializationConfigImpl extends BuiltinProxy implements SerializationConfig {

    public SerializationConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getName() {
        return (String) c.getValue( "name", String.class, null );
    }

    public ImportConfig[] getImports() {
        return (ImportConfig[]) c.getValue( "import", ImportConfig[].class, null );
    }

    public InstanceConfig[] getInstances() {
        // Instances are read from the "serializationInstance" key, not from a key named after the
        // method.
        return (InstanceConfig[]) c.getValue( "serializationInstance", InstanceConfig[].class, null );
    }

    public SchemaConfig[] getSchemas() {
        return (SchemaConfig[]) c.getValue( "schema", SchemaConfig[].class, null );
    }
}
