/*
 * Plugs a schema factory into the module lifecycle. load registers this instance as an initial
 * reference under the SchemaFactory interface name, and init and destroy do nothing. Each
 * newSchema or newSchemaParser call builds a fresh SchemaParserImpl.
 */
package com.garnetor.xml.schema;

import com.garnetor.wasp.InitialReferencesRegistrar;

import org.garnetor.config.Configurable;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Module;
import org.garnetor.wasp.WaspInternalException;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaFactory;
import org.garnetor.xml.schema.SchemaParser;

/**
 * A class that implements a SchemaFactory
 */
public class SchemaFactoryImpl implements Module, SchemaFactory {

    public void load(Configurable config) throws WaspInternalException {
        InitialReferencesRegistrar.addInitialReference(
                "org.garnetor.xml.schema.SchemaFactory", this);
    }

    public void init() throws WaspInternalException {
    }

    public void destroy() {
    }

    public Schema newSchema() {
        try {
            // Any exception from building the parser or its schema is rethrown unchecked inside
            // RuntimeWrappedException, so callers see no checked exception.
            return (new SchemaParserImpl()).getSchema();
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    public SchemaParser newSchemaParser() {
        return new SchemaParserImpl();
    }
}
