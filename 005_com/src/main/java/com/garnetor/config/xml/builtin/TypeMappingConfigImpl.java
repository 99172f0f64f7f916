package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.util.config.TypeMappingConfig;

/**
 * Read-only type mapping: the schema type's local name and the language type it maps to, each
 * with a null default.
 */
public class TypeMappingConfigImpl extends BuiltinProxy implements TypeMappingConfig {

    public TypeMappingConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getName() {
        return (String) c.getValue( "name", String.class, null );
    }

    public String getMapsTo() {
        return (String) c.getValue( "mapsTo", String.class, null );
    }
}
