/*
 * Read-only view of one schema mapping, giving its language string and the type mappings stored
 * under the "type" key as a TypeMappingConfig array.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.util.config.SchemaMappingConfig;
import com.garnetor.util.config.TypeMappingConfig;

public class SchemaMappingConfigImpl extends BuiltinProxy implements SchemaMappingConfig {

    public SchemaMappingConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getLanguage() {
        return (String) c.getValue( "language", String.class, null );
    }

    public TypeMappingConfig[] getTypeMappings() {
        return (TypeMappingConfig[]) c.getValue( "type", TypeMappingConfig[].class, null );
    }
}
