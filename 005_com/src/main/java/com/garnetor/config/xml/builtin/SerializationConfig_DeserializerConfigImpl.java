/*
 * Read-only view of a deserializer entry, returning the "class" value as the class name and the
 * "classSpace" value as the class space name, both as strings.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.SerializationConfig;

public class SerializationConfig_DeserializerConfigImpl extends BuiltinProxy implements SerializationConfig.DeserializerConfig {
    public SerializationConfig_DeserializerConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public String getClassName() {
        return (String) c.getValue( "class", String.class, null );
    }

    public String getClassSpace() {
        return (String) c.getValue( "classSpace", String.class, null );
    }
}
