/*
 * Keeps the settings of one serialization (repository, serialization ID, encoding URI and schema)
 * and answers type-mapping questions by passing them on. Java/schema type-name lookups go to a
 * TypeSerializationHelper. Schema type resolution goes to XMLSchemaUtil. Attachment MIME-type and
 * class lookups go to the repository, keyed by this context's ID and encoding. init must run
 * before any lookup because it creates the helper, and setSchema must run before schema-based
 * lookups because the schema starts null.
 */
package com.garnetor.wasp.serialization;

import com.garnetor.xml.schema.util.XMLSchemaUtil;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

public class TypeMappingContextImpl implements TypeMappingContext
{
    private TypeSerializationHelper helper;
    private SerializationRepositoryImpl serializationRepository;
    private Schema schema;
    private String serializationID;
    private String encodingURI;

    public String toString()
    {
        return "tmc:" + serializationID + ":" + encodingURI;
    }

    public void init(SerializationRepositoryImpl serializationRepository, String serializationID, String encodingURI, String targetLanguage)
    {
        this.serializationRepository = serializationRepository;
        this.helper = new TypeSerializationHelper();
        this.helper.init(serializationID, targetLanguage, serializationRepository, encodingURI);
        this.serializationID = serializationID;
        this.encodingURI = encodingURI;
    }

    /**
     * Element scope is not tracked: enter and leave do nothing, so no lookup depends on the
     * current element.
     */
    public void enter(QName elementName, QName elementType)
    {
    }

    public void leave()
    {
    }

    /**
     * The element name is ignored; the type QName is first resolved against the current schema,
     * then mapped to a Java type name.
     */
    public String getType(QName elementName, QName elementType) throws SchemaException
    {
        return helper.getType(getSchemaType(elementType));
    }

    public String getType(Type schemaType)
    {
        return helper.getType(schemaType);
    }

    /**
     * elementName is unused, so the result is the same as for getSchemaType(String).
     */
    public QName getSchemaType(QName elementName, String jaxRPCTypeName) throws SchemaException
    {
        return helper.getSchemaType(jaxRPCTypeName);
    }

    public QName getSchemaType(String jaxRPCTypeName) throws SchemaException
    {
        return helper.getSchemaType(jaxRPCTypeName);
    }

    public Type getSchemaType(QName typeName) throws SchemaException
    {
        return XMLSchemaUtil.getSchemaType(schema, typeName);
    }

    public Schema getSchema()
    {
        return schema;
    }

    public void setSchema(Schema schema, boolean resolveConflicts)
    {
        this.schema = schema;
        // The helper gets the same schema, so both kinds of lookup resolve against one schema.
        helper.setSchema(schema, resolveConflicts);
    }

    public String getSerializationID()
    {
        return serializationID;
    }

    public String getAttachmentMimeType(String className)
    {
        return serializationRepository.getAttachmentMimeType(className, serializationID, encodingURI);
    }

    public String getAttachmentClassName(String mimeType)
    {
        return serializationRepository.getAttachmentClassName(mimeType, serializationID, encodingURI);
    }
}
