/*
 * Read-only view of a schema repository, returning the entries under the singular "schema" key as
 * a SchemaConfig array fetched through getValue.
 */
package com.garnetor.config.xml.builtin;

import com.garnetor.config.xml.XMLConfigurable;
import com.garnetor.util.config.SchemaConfig;
import com.garnetor.util.config.SchemaRepositoryConfig;

public class SchemaRepositoryConfigImpl extends BuiltinProxy implements SchemaRepositoryConfig {

    public SchemaRepositoryConfigImpl ( XMLConfigurable c ) {
        super(c);
    }

    public SchemaConfig[] getSchemas() {
        return (SchemaConfig[]) c.getValue( "schema", SchemaConfig[].class, null );
    }
}
