/*
 * Read-only view of one schema path, returning the entries under the singular "element" key as an
 * ElementConfig array through getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.SerializationConfig;

public class SerializationConfig_SchemaPathConfigImpl extends BuiltinProxy implements SerializationConfig.SchemaPathConfig {
    public SerializationConfig_SchemaPathConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public SerializationConfig.ElementConfig[] getElements() {
        return (SerializationConfig.ElementConfig[]) c.getValue( "element", SerializationConfig.ElementConfig[].class, null );
    }
}
