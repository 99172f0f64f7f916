package org.garnetor.xml.schema;

/**
 * Creates schemas and schema parsers.
 */
public interface SchemaFactory {

    /**
     * Returns a new, empty schema.
     */
    public Schema newSchema();

    /**
     * Returns a new parser with an empty schema.
     */
    public SchemaParser newSchemaParser();
}
