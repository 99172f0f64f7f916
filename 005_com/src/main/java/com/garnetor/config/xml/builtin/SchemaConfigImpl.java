/*
 * Read-only view of one schema entry: namespace URI and location URL strings, a builtin flag, and
 * the mappings read from the singular "mapping" key, each fetched through getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.util.config.SchemaConfig;
import com.garnetor.util.config.SchemaMappingConfig;

public class SchemaConfigImpl extends BuiltinProxy implements SchemaConfig {

    public SchemaConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public String getNamespaceURI() {
        return (String) c.getValue( "namespaceURI", String.class, null );
    }

    public String getLocationURL() {
        return (String) c.getValue( "locationURL", String.class, null );
    }

    /**
     * Although named with an is prefix, this returns a Boolean object, so a null from getValue
     * reaches the caller.
     */
    public Boolean isBuiltin() {
        return (Boolean) c.getValue( "builtin", Boolean.class, null );
    }

    public SchemaMappingConfig[] getMappings() {
        return (SchemaMappingConfig[]) c.getValue( "mapping", SchemaMappingConfig[].class, null );
    }
}
