/*
 * Presents an ordered list of type mappings as one mapping. The first constructor creates one
 * repository mapping per serialization ID. The second constructor also puts a
 * deployment-descriptor mapping at the front. Lookups walk the list in order. enter, leave and
 * setSchema are sent to every mapping so their state stays in step. The schema and the
 * serialization ID come from the first mapping.
 */
package com.garnetor.wasp.tools.common;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.wasp.Context;
import org.garnetor.wasp.serialization.SerializationRepository;
import org.garnetor.wasp.serialization.TypeMappingContext;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.ixretia.wasp.dd.Processing;
import org.ixretia.wasp.webservice.PublishException;

/**
 * Type mapping over several serializations at once, e.g. the literal and the encoded one: each
 * lookup asks them in order and the first answer wins. A deployment descriptor processing, when
 * given, is asked first.
 */
public class HybridTypeMappingContext implements TypeMappingContext {

    /**
     * The order of this list is the priority order; index 0 holds the processing mapping when one
     * is given.
     */
    private final List contexts = new ArrayList();

    /**
     * One mapping per serialization ID, with the encoding of the same index (null for literal).
     */
    public HybridTypeMappingContext(String[] serializationIDs, String[] encodingURIs) {
        SerializationRepository repository = (SerializationRepository) Context.getInstance(
                SerializationRepository.class.getName());
        // encodingURIs needs at least as many entries as serializationIDs, or the loop fails with
        // an index error; extra encodings are ignored. Empty arrays leave the list empty, and each
        // lookup then returns null.
        for (int i = 0; i < serializationIDs.length; i++) {
            contexts.add(repository.createTypeMappingContext(serializationIDs[i], encodingURIs[i], "java"));
        }
    }

    /**
     * As the other constructor, with the processing's own mappings in front.
     */
    public HybridTypeMappingContext(Processing processing, String[] serializationIDs, String[] encodingURIs)
            throws PublishException {
        this(serializationIDs, encodingURIs);
        // The processing mapping creates its own fallback from the first ID and encoding, so that
        // repository mapping ends up both inside it and at index 1. With empty arrays it gets a
        // null ID and encoding.
        contexts.add(0, new DDTypeMappingContext(processing, serializationIDs.length > 0 ? serializationIDs[0] : null,
                encodingURIs.length > 0 ? encodingURIs[0] : null));
    }

    private TypeMappingContext context(int i) {
        return (TypeMappingContext) contexts.get(i);
    }

    public void enter(QName name, QName type) {
        // Every mapping receives the call, including those that will not answer, so their nesting
        // depth stays equal; each enter needs a matching leave.
        for (int i = 0; i < contexts.size(); i++) {
            context(i).enter(name, type);
        }
    }

    public void leave() {
        for (int i = 0; i < contexts.size(); i++) {
            context(i).leave();
        }
    }

    /**
     * The first mapping that knows the type answers; when none does, the last one's exception is
     * thrown.
     */
    public String getType(QName name, QName type) throws SchemaException {
        // A failure in one mapping does not stop the search. For example, with mappings A, B and C
        // where A throws e1, B returns null and C returns "Foo", the result is "Foo". If C instead
        // throws e3, e3 is thrown. If only B and C return null, e1 is thrown.
        SchemaException last = null;
        for (int i = 0; i < contexts.size(); i++) {
            try {
                String ret = context(i).getType(name, type);
                if (ret != null) {
                    return ret;
                }
            } catch (SchemaException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    public String getType(Type type) throws SchemaException {
        // The same rule applies: the first non-null answer wins, otherwise the last exception is
        // thrown, otherwise null is returned.
        SchemaException last = null;
        for (int i = 0; i < contexts.size(); i++) {
            try {
                String ret = context(i).getType(type);
                if (ret != null) {
                    return ret;
                }
            } catch (SchemaException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    public QName getSchemaType(QName name, String progLangType) throws SchemaException {
        // The same search is made in the reverse direction, from a Java class name to a schema
        // type.
        SchemaException last = null;
        for (int i = 0; i < contexts.size(); i++) {
            try {
                QName ret = context(i).getSchemaType(name, progLangType);
                if (ret != null) {
                    return ret;
                }
            } catch (SchemaException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    public QName getSchemaType(String progLangType) throws SchemaException {
        // Each mapping is called through its two-argument form with a null element name, not
        // through its one-argument form.
        return getSchemaType(null, progLangType);
    }

    public Type getSchemaType(QName typeName) throws SchemaException {
        SchemaException last = null;
        for (int i = 0; i < contexts.size(); i++) {
            try {
                Type ret = context(i).getSchemaType(typeName);
                if (ret != null) {
                    return ret;
                }
            } catch (SchemaException e) {
                last = e;
            }
        }
        if (last != null) {
            throw last;
        }
        return null;
    }

    /**
     * The schema of the first mapping; setSchema gives all of them the same one.
     */
    public Schema getSchema() {
        // An empty list gives null instead of an index error.
        return contexts.isEmpty() ? null : context(0).getSchema();
    }

    public void setSchema(Schema schema, boolean useSchemaTypeMapping) {
        for (int i = 0; i < contexts.size(); i++) {
            context(i).setSchema(schema, useSchemaTypeMapping);
        }
    }

    public String getSerializationID() {
        // With a processing, this is the processing mapping's ID, which comes from its fallback
        // built on the first serialization ID.
        return contexts.isEmpty() ? null : context(0).getSerializationID();
    }

    public String getAttachmentMimeType(String className) {
        // Attachment lookups declare no exception, so the first non-null answer is returned
        // directly.
        for (int i = 0; i < contexts.size(); i++) {
            String ret = context(i).getAttachmentMimeType(className);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    public String getAttachmentClassName(String mimeType) {
        for (int i = 0; i < contexts.size(); i++) {
            String ret = context(i).getAttachmentClassName(mimeType);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }
}
