package com.garnetor.wasp.serialization;

import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * Maps schema types to language type names and back for one serialization ID: from the type
 * mappings of the serialization, of the encoding's default serialization and of the global schema
 * repository, and from the mappings the schema itself carries.
 */
public class TypeSerializationHelper {

    private String serializationID;

    private String language;

    private SerializationRepositoryImpl repository;

    private String encodingURI;

    private Schema schema;

    /**
     * Whether the schema's own type mapping wins over the configured one.
     */
    private boolean useSchemaTypeMapping;

    /**
     * Sets the serialization the mappings are taken from.
     *
     * @param serializationID the serialization ID
     * @param language the language of the type names, e.g. "java"
     * @param repository the serialization repository
     * @param encodingURI the encoding style, or null for literal XML
     */
    public void init(String serializationID, String language, SerializationRepositoryImpl repository,
            String encodingURI) {
        this.serializationID = serializationID;
        this.language = language;
        this.repository = repository;
        this.encodingURI = encodingURI;
    }

    /**
     * Sets the schema whose own mappings are used.
     *
     * @param schema the schema
     * @param useSchemaTypeMapping whether the schema's mapping wins over the configured one
     */
    public void setSchema(Schema schema, boolean useSchemaTypeMapping) {
        this.schema = schema;
        this.useSchemaTypeMapping = useSchemaTypeMapping;
    }

    /**
     * Returns the language type name of a schema type.
     *
     * @param type the schema type
     * @return the type name, or null when it is not mapped
     */
    public String getType(Type type) {
        if (type == null) {
            return null;
        }
        if (useSchemaTypeMapping && type.getJavaTypeName() != null) {
            return type.getJavaTypeName();
        }
        QName name = type.getName();
        if (name != null) {
            String[] ids = getSerializationIDs();
            for (int i = 0; i < ids.length; i++) {
                Map map = repository.getSchemaToProgLangMappingTable(ids[i], language);
                if (map != null && map.get(name) != null) {
                    return (String) map.get(name);
                }
            }
        }
        return type.getJavaTypeName();
    }

    /**
     * Returns the schema type name of a language type.
     *
     * @param progLangType the type name
     * @return the schema type name, or null when it is not mapped
     * @throws SchemaException if the schema cannot be searched
     */
    public QName getSchemaType(String progLangType) throws SchemaException {
        if (useSchemaTypeMapping) {
            QName ret = getSchemaMappedType(progLangType);
            if (ret != null) {
                return ret;
            }
        }
        String[] ids = getSerializationIDs();
        for (int i = 0; i < ids.length; i++) {
            Map map = repository.getProgLangToSchemaMappingTable(ids[i], language);
            if (map != null && map.get(progLangType) != null) {
                return (QName) map.get(progLangType);
            }
        }
        return getSchemaMappedType(progLangType);
    }

    /**
     * Returns the name of the schema type the schema maps the language type to.
     */
    private QName getSchemaMappedType(String progLangType) throws SchemaException {
        if (schema == null) {
            return null;
        }
        Type t = schema.getSchemaType(progLangType);
        return t == null ? null : t.getName();
    }

    /**
     * Returns the serialization IDs searched, in order: this one, the encoding's default, and
     * the global one (null).
     */
    private String[] getSerializationIDs() {
        return new String[] {
            serializationID, repository.getEncodingDefaultSerializationId(encodingURI), null
        };
    }
}
