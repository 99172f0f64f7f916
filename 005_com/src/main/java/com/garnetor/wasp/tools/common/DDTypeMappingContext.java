/*
 * Combines the Java mappings declared in a deployment-descriptor processing tree with a repository
 * mapping as the fallback. The constructor creates the fallback and then calls collect, which
 * walks the processing and its nested processings depth first and passes each declared pair to
 * map, filling two lookup tables. The two getType and the two-argument and String getSchemaType
 * lookups check those tables first. Every other call, including enter, leave and the schema
 * accessors, goes straight to the fallback. The tables are filled only during construction.
 */
package com.garnetor.wasp.tools.common;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.dd.Serialization;
import org.ixretia.wasp.dd.TypeMapping;
import org.ixretia.wasp.webservice.PublishException;

/**
 * Type mapping of a deployment descriptor processing: the Java type mappings and serialized
 * classes the processing and its nested processings declare take precedence, and everything else
 * comes from the serialization repository's mapping for the serialization ID.
 */
public class DDTypeMappingContext implements TypeMappingContext {

    /**
     * The repository mapping that answers every lookup the local tables miss and every call they
     * do not handle.
     */
    private final TypeMappingContext base;

    /**
     * Schema type (QName) to Java class name.
     */
    private final Map schemaToJava = new HashMap();

    /**
     * Java class name to schema type (QName).
     */
    private final Map javaToSchema = new HashMap();

    /**
     * A null serialization ID takes the repository's default serialization. Throws when the
     * processing maps one schema type to two Java classes.
     */
    public DDTypeMappingContext(Processing processing, String serializationID, String encodingURI)
            throws PublishException {
        SerializationRepository repository = (SerializationRepository) Context.getInstance(
                SerializationRepository.class.getName());
        // The repository mapping is created first; if collect then throws, the constructor fails
        // and no context is returned.
        base = repository.createTypeMappingContext(serializationID, encodingURI, "java");
        collect(processing);
    }

    private void collect(Processing processing) throws PublishException {
        Iterator i = processing.getTypeMappings().iterator();
        while (i.hasNext()) {
            TypeMapping typeMapping = (TypeMapping) i.next();
            // A type mapping with no language counts as Java; mappings for any other language are
            // skipped.
            if (typeMapping.getLanguage() != null && !"java".equals(typeMapping.getLanguage())) {
                continue;
            }
            Iterator maps = typeMapping.getMaps().entrySet().iterator();
            while (maps.hasNext()) {
                Map.Entry entry = (Map.Entry) maps.next();
                map((QName) entry.getKey(), (String) entry.getValue());
            }
        }
        // A serialization adds a pair only when both its schema type and its class are set.
        i = processing.getSerializations().iterator();
        while (i.hasNext()) {
            Serialization serialization = (Serialization) i.next();
            if (serialization.getSerializedType() != null && serialization.getSerializedClass() != null) {
                map(serialization.getSerializedType(), serialization.getSerializedClass());
            }
        }
        // Nested processings are read after the parent's own entries, so for the reverse table a
        // parent's schema type for a class wins over a child's.
        i = processing.getProcessings().iterator();
        while (i.hasNext()) {
            collect((Processing) i.next());
        }
    }

    private void map(QName schemaType, String javaType) throws PublishException {
        // A pair that repeats an existing one is accepted; only a different class for the same
        // schema type throws. Several schema types may share one class, and the reverse table
        // keeps the first: mapping {ns}A to Foo and then {ns}B to Foo leaves Foo pointing to
        // {ns}A.
        String known = (String) schemaToJava.get(schemaType);
        if (known != null && !known.equals(javaType)) {
            throw new PublishException("Schema type " + schemaType + " is mapped to both " + known + " and "
                    + javaType);
        }
        schemaToJava.put(schemaType, javaType);
        if (!javaToSchema.containsKey(javaType)) {
            javaToSchema.put(javaType, schemaType);
        }
    }

    public void enter(QName name, QName type) {
        // The local tables ignore element nesting, so only the fallback tracks it.
        base.enter(name, type);
    }

    public void leave() {
        base.leave();
    }

    public String getType(QName name, QName type) throws SchemaException {
        // Only the type QName is used locally; the element name reaches the fallback only on a
        // miss.
        String ret = (String) schemaToJava.get(type);
        return (ret != null) ? ret : base.getType(name, type);
    }

    public String getType(Type type) throws SchemaException {
        // A type with no name cannot be in the local table, so it goes straight to the fallback.
        String ret = (type.getName() != null) ? (String) schemaToJava.get(type.getName()) : null;
        return (ret != null) ? ret : base.getType(type);
    }

    public QName getSchemaType(QName name, String progLangType) throws SchemaException {
        QName ret = (QName) javaToSchema.get(progLangType);
        return (ret != null) ? ret : base.getSchemaType(name, progLangType);
    }

    public QName getSchemaType(String progLangType) throws SchemaException {
        QName ret = (QName) javaToSchema.get(progLangType);
        return (ret != null) ? ret : base.getSchemaType(progLangType);
    }

    public Type getSchemaType(QName typeName) throws SchemaException {
        // Schema type definitions are not held locally, so this call always goes to the fallback.
        return base.getSchemaType(typeName);
    }

    public Schema getSchema() {
        return base.getSchema();
    }

    public void setSchema(Schema schema, boolean useSchemaTypeMapping) {
        base.setSchema(schema, useSchemaTypeMapping);
    }

    public String getSerializationID() {
        return base.getSerializationID();
    }

    public String getAttachmentMimeType(String className) {
        return base.getAttachmentMimeType(className);
    }

    public String getAttachmentClassName(String mimeType) {
        return base.getAttachmentClassName(mimeType);
    }
}
