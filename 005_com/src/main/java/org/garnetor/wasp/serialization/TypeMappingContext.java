package org.garnetor.wasp.serialization;

import javax.xml.namespace.QName;

import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

/**
 * Maps schema types to programming language types and back for one serialization ID, and knows
 * the MIME types of attachment classes.
 */
public interface TypeMappingContext {

    /**
     * Enters an element of the given name and type.
     *
     * @param name the element name
     * @param type the element type
     */
    public void enter(QName name, QName type);

    /**
     * Leaves the element entered last.
     */
    public void leave();

    /**
     * Returns the language type of an element of the given name and schema type.
     *
     * @param name the element name
     * @param type the schema type name
     * @return the language type name
     * @throws SchemaException if the type cannot be found
     */
    public String getType(QName name, QName type) throws SchemaException;

    /**
     * Returns the language type of the given schema type.
     *
     * @param type the schema type
     * @return the language type name
     * @throws SchemaException if the type cannot be mapped
     */
    public String getType(Type type) throws SchemaException;

    /**
     * Returns the schema type of an element of the given name and language type.
     *
     * @param name the element name
     * @param progLangType the language type name
     * @return the schema type name
     * @throws SchemaException if no type is mapped
     */
    public QName getSchemaType(QName name, String progLangType) throws SchemaException;

    /**
     * Returns the schema type of the given language type.
     *
     * @param progLangType the language type name
     * @return the schema type name
     * @throws SchemaException if no type is mapped
     */
    public QName getSchemaType(String progLangType) throws SchemaException;

    /**
     * Returns the schema type of the given name.
     *
     * @param typeName the type name
     * @return the type
     * @throws SchemaException if the type cannot be found
     */
    public Type getSchemaType(QName typeName) throws SchemaException;

    /**
     * Returns the schema the mapping works with.
     *
     * @return the schema
     */
    public Schema getSchema();

    /**
     * Sets the schema the mapping works with.
     *
     * @param schema the schema
     * @param useSchemaTypeMapping whether the schema's own type mapping is used
     */
    public void setSchema(Schema schema, boolean useSchemaTypeMapping);

    /**
     * Returns the serialization ID of the context.
     *
     * @return the serialization ID
     */
    public String getSerializationID();

    /**
     * Returns the MIME type attachments of the given class are sent as.
     *
     * @param className the class name
     * @return the MIME type, or null
     */
    public String getAttachmentMimeType(String className);

    /**
     * Returns the class attachments of the given MIME type are read as.
     *
     * @param mimeType the MIME type
     * @return the class name, or null
     */
    public String getAttachmentClassName(String mimeType);
}
