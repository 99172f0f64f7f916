/*
 * Read-only view of a serialized class entry, returning the "class" value as the class name and
 * the "classSpace" value as the class space name.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.wasp.config.SerializationConfig;

public class SerializationConfig_SerializedClassConfigImpl extends BuiltinProxy implements SerializationConfig.SerializedClassConfig {
    public SerializationConfig_SerializedClassConfigImpl( XMLConfigurable c ) {
        super(c);
    }

    public String getClassName() {
        return (String) c.getValue( "class", String.class, null );
    }

    public String getClassSpace() {
        return (String) c.getValue( "classSpace", String.class, null );
    }
}
