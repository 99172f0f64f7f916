package com.garnetor.wasp.serialization.wsdl;

import com.garnetor.wasp.serialization.IDNotFoundException;
import com.garnetor.wasp.serialization.PolymorphismHelper;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.TypeSerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.DeserializationChain;
import org.garnetor.wasp.serialization.DeserializationContext;
import org.garnetor.wasp.serialization.PostDeserializationHandler;
import org.garnetor.wasp.serialization.Reference;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.XMLDeserializer;
import org.garnetor.wasp.types.Holder;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;
import org.garnetor.xmlrpc.MessageProcessingException;

/**
 * Deserialization context that tracks the schema position, the multi-reference bookkeeping, the
 * objects deserialized so far and the post-deserialization handlers for one message. init or clear
 * resets all of it between messages.
 */
public final class WSDLDeserializationContext implements DeserializationContext {
    private TypeSerializationHelper typeHelper;
    private PolymorphismHelper polymorphismHelper = new PolymorphismHelper();
    private String serializationID; //serialization model ID
    private String encodingURI;
    private int level;
    /**
     * Values deserialized so far, keyed by the ID passed to setReferencedValue. addReference and
     * resolveLocalReferences both look them up with the '#' prefix stripped.
     */
    private HashMap referencedLocalValues;
    private HashMap references; //local IDs of values -> references
    private ArrayList remoteReferences; //remote IDs of values -> references
    private SerializationRepositoryImpl serializationRepository;
    private ClassLoader classLoader = null; //class loader for custom classes
    private SchemaHandler schemaHandler;
    /**
     * -1 means init has not run yet, so the first init always builds the type helper.
     */
    private int repositoryVersion = -1;

    //objects which were deserialized during the whole deserialization process
    Object[] deserializedObjects;
    /**
     * Number of slots in deserializedObjects that are in use. The array may be longer than this.
     */
    int deserializedObjectsUsed;

    //list of post deserialization handlers registered
    ArrayList handlers;

    public WSDLDeserializationContext() {
        schemaHandler = new SchemaHandler();
    }

    /**
     * Reuses the existing maps and list when they exist, so that per-message reference state never
     * leaks into the next message.
     */
    private void initReferences() {
        if (referencedLocalValues == null) {
            referencedLocalValues = new HashMap(19);
        } else {
            referencedLocalValues.clear();
        }

        if (references == null) {
            references = new HashMap(19);
        } else {
            references.clear();
        }

        if (remoteReferences == null) {
            remoteReferences = new ArrayList();
        } else {
            remoteReferences.clear();
        }

    }

    /**
     * Clear the context and set the serialization id and serialization repository
     *
     * @param repository          source serialization repository to be set
     * @param serializationID     serialization ID
     * @param encodingURI encoding uri
     */
    public void init(SerializationRepositoryImpl repository, String serializationID, String encodingURI) {
        // Per-message state is reset before the early return below, so it is cleared even when the
        // cached type helper is kept.
        deserializedObjectsUsed = 0;
        schemaHandler.init();
        schemaHandler.setEncodingUri(encodingURI);
        initReferences();

        if (handlers != null) {
            handlers.clear();
        }

        // The type helper is reused only when the same ID and URI objects are passed again and the
        // repository version is unchanged. Otherwise it is rebuilt. The repository reference is
        // updated only on a rebuild.
        if (serializationID == this.serializationID
                && encodingURI == this.encodingURI
                && repositoryVersion == repository.getVersion()) {
            return;
        }

        repositoryVersion = repository.getVersion();
        this.serializationRepository = repository;
        this.serializationID = serializationID;
        this.encodingURI = encodingURI;

        typeHelper = new TypeSerializationHelper();
        typeHelper.init(serializationID,
                "java",
                this.serializationRepository,
                encodingURI);
    }

    /**
     * Resets per-message state like init does, but keeps the serialization ID, encoding URI,
     * repository and type helper.
     */
    public void clear() {
        deserializedObjectsUsed = 0;
        schemaHandler.init();
        initReferences();
        if (handlers != null) {
            handlers.clear();
        }
    }

    /**
     * level only counts nesting for debug_level. Every enter must be paired with a leave.
     */
    public void enter(String namespaceURI, String name, String typeNamespaceURI, String typeName) {
        level++;
    }

    public void enter(javax.xml.namespace.QName name, javax.xml.namespace.QName type) {
        level++;
    }

    public void leave() {
        level--;
    }

    /**
     * The chain is chosen by the schema type of the current construct together with the requested
     * class. Callers must hand it back through releaseDeserializationChain.
     */
    public DeserializationChain getDeserializationChain(Class deserializedClass) {
        Type type = getCurrentConstructSchemaType();
        DeserializationChain ret = this.serializationRepository.getDeserializationChain(this.serializationID, this.encodingURI, type, deserializedClass);

        if (SerializationHelper.dcat.isDebugEnabled()) {
            SerializationHelper.dcat.debug("deserializer for type " + type +
                    ",\n                deserializedClass " + deserializedClass +
                    ",\n                id " + this.serializationID +
                    " : " + ret +
                    "\n                 in " + toString(false));
        }
        return ret;
    }


    public void releaseDeserializationChain(DeserializationChain chain) {
        this.serializationRepository.releaseDeserializationChain(chain);
    }

    /**
     * Returns the native XML deserializer
     *
     * @param deserializedClass the class of the deserialized object to get the native XML deserializer
     * @return the XML deserializer, or null if there is none
     */
    public XMLDeserializer getXMLDeserializer(final Class deserializedClass) {
        DeserializationChain deserChain = this.getDeserializationChain(deserializedClass);


        XMLDeserializer ret = null;
        // Only the next deserializer of the chain is considered. The result is null when the chain
        // has none.
        if (deserChain.hasMoreDeserializers()) {
            ret = (XMLDeserializer) deserChain.getNextDeserializerAs(
                    "ixretia:xmlser/1.0");
        }
        this.releaseDeserializationChain(deserChain);
        return ret;
    }


    /**
     * Returns the serialization ID
     *
     * @return serialization ID
     */
    public String getSerializationID() {
        return this.serializationID;
    }

    public int debug_level() {
        return this.level;
    }

    /**
     * Store a reference to the object description in the deserialization context. If the reference
     * target value is already deserialized then set it immediately to the reference holder by
     * calling {@link org.garnetor.wasp.serialization.Reference#setObjectValue}.
     *
     * @param id       id of the referenced object
     * @param reference   reference to the value to be resolved
     * @throws org.garnetor.xmlrpc.MessageProcessingException if the reference has no xml schema type
     */
    public void addReference(String id, Reference reference) throws MessageProcessingException {
        if (reference.getSchemaType() == null) {
            throw new MessageProcessingException("Can not register a reference without xml schema type");
        }

        // Only IDs starting with '#' are local. Any other ID is queued in remoteReferences with no
        // lookup, to be resolved by the caller through getRemoteReferences.
        if (id.startsWith("#")) {
            if (this.referencedLocalValues.containsKey(id.substring(1))) {
                //object description was already deserialized
                reference.setObjectValue(this.referencedLocalValues.get(id.substring(1)));
            } else {
                // Every list stored in references gets its first Reference right away, so lists in
                // this map are never empty.
                List refs = (List) this.references.get(id);
                if (refs == null) {
                    refs = new LinkedList();
                    this.references.put(id, refs);
                }
                refs.add(reference);
            }
        } else {
            //referenced objects from a different xml document can not already be in the referencedLocalValues
            //resolve them all at the end of deserialization
            remoteReferences.add(new Entry(id, reference));
        }
    }


    /**
     * Map.Entry pairing a remote ID with its reference. Equality and hash use only the key,
     * although remoteReferences may hold several entries with the same key.
     */
    private static class Entry implements Map.Entry {
        String key;
        Holder value;

        Entry(String key, Holder value) {
            this.key = key;
            this.value = value;
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (!(o instanceof Entry)) return false;
            Entry e = (Entry) o;
            return key.equals(e.key);
        }

        public Object getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public int hashCode() {
            return key.hashCode();
        }

        /**
         * Accepts only Holder values. Anything else throws ClassCastException.
         */
        public Object setValue(Object value) {
            Object prev = this.value;
            this.value = (Holder) value;
            return prev;
        }
    }

    /**
     * Called as soon as the referenced value is deserialized
     *
     * @param id       id of the referenced object
     * @param value the deserialized referenced object
     */
    public void setReferencedValue(String id, Object value) {
        this.referencedLocalValues.put(id, value);
    }

    /**
     * Resolves all local references to objects which refers to objects deserialized within the same xml fragment.
     * Operation is destructive. All resolved references are deleted.
     *
     * @throws org.garnetor.xmlrpc.MessageProcessingException if a referenced ID is not found
     */
    public void resolveLocalReferences() throws MessageProcessingException {
        if (this.references == null) {
            return;
        }
        Iterator i = this.references.entrySet().iterator();

        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry) i.next();
            String id = (String) entry.getKey();
            List refs = (List) entry.getValue();

            //remove the '#' from the id of the local reference as it is stored without it
            id = id.substring(1);

            // If an ID is missing, the exception leaves references uncleared, and references
            // handled earlier in this loop keep the values already set.
            if (!referencedLocalValues.containsKey(id)) {
                throw new IDNotFoundException("ID " + id + " not found");
            }

            Object value = this.referencedLocalValues.get(id);
            Iterator j = refs.iterator();
            while (j.hasNext()) {
                Reference ref = (Reference) j.next();
                ref.setObjectValue(value);
            }
        }
        // Clearing only after every ID has resolved keeps the map intact when resolution fails.
        // Later calls find nothing to resolve.
        this.references.clear();
    }


    /**
     * Returns Iterator of Map.Entry consisting of a remote ID String and
     * a Reference.
     *
     * @return the Iterator
     */
    public Iterator getRemoteReferences() {
        // Remote references are never removed here. Only init or clear empties the list.
        if (this.remoteReferences == null) return Collections.EMPTY_LIST.iterator();
        return this.remoteReferences.iterator();
    }


    /**
     * Returns the value class of the first reference to the object.
     *
     * @param id id of the referenced object
     * @return the value class, or null if there is no reference
     */
    public Class getReferencedClass(String id) {
        if (references == null) return null;

        List refs = (List) this.references.get("#" + id);
        if (refs == null) return null;

        // Safe without a size check because lists in references are never empty. The first
        // registered reference decides the class.
        Reference ref = (Reference) refs.get(0);

        return ref.getValueClass();
    }


    public Type getReferencedSchemaType(String id) {
        if (references == null) return null;
        List refs = (List) this.references.get("#" + id);
        if (refs == null) return null;
        Reference ref = (Reference) refs.get(0);
        return ref.getSchemaType();
    }


    /**
     * Get the class loader associated with the context (can be custom for some webservices)
     *
     * @return the class loader
     */
    public ClassLoader getClassLoader() {
        return classLoader;
    }


    /**
     * Set the class loader associated with this context (can be custom for some webservices)
     *
     * @param classLoader the class loader
     */
    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public String getType(QName name, QName type) throws SchemaException {
        Type t = getSchemaType(type);
        if (t != null) {
            return this.typeHelper.getType(t);
        }
        return null;
    }

    public String getType(Type type) {
        return this.typeHelper.getType(type);
    }

    public QName getSchemaType(QName name, String progLangType) throws SchemaException {
        return this.typeHelper.getSchemaType(progLangType);
    }


    public Type getSchemaType(QName typeName) throws SchemaException {
        // Types in this package namespace are generated by the polymorphism helper instead of
        // being looked up in the current schema.
        if (typeName.getNamespaceURI().equals("http://garnetor.com/package/")) {
            return polymorphismHelper.getGeneratedSchemaType(this, typeName);
        } else {
            return XMLSchemaUtil.getSchemaType(schemaHandler.getSchema(), typeName);
        }
    }


    public QName getSchemaType(String progLangType) throws SchemaException {
        return this.typeHelper.getSchemaType(progLangType);
    }


    /**
     * Grows by 5 slots at a time. For example, 5 slots become 10 on the sixth push and 15 on the
     * eleventh. The array survives init and clear; only the count is reset.
     */
    public void pushDeserializedObject(Object contextObject) {
        if (deserializedObjects == null) {
            deserializedObjects = new Object[5];
        } else if (deserializedObjects.length == deserializedObjectsUsed) {
            Object[] newArray = new Object[deserializedObjectsUsed + 5];
            System.arraycopy(deserializedObjects, 0, newArray, 0, deserializedObjectsUsed);
            deserializedObjects = newArray;
        }
        deserializedObjects[deserializedObjectsUsed++] = contextObject;
    }


    /**
     * Retrieves the array with all deserialized objects
     *
     * @return objects array
     */
    public Object[] getDeserializedObjects() {
        // Returns the backing array itself. Only the first getDeserializedObjectsCount() entries
        // belong to the current message.
        return this.deserializedObjects;
    }


    /**
     * Retrieves the number of deserialized objects
     *
     * @return objects number
     */
    public int getDeserializedObjectsCount() {
        return this.deserializedObjectsUsed;
    }


    /**
     * Pops must match earlier pushes. Popping with nothing pushed throws.
     */
    public Object popDeserializedObject() {
        return deserializedObjects[--deserializedObjectsUsed];
    }


    public Schema getSchema() {
        return schemaHandler.getSchema();
    }

    public void setSchema(Schema schema, boolean useSchemaTypeMapping) {
        // Needs init to have run first, since typeHelper is created there.
        schemaHandler.setSchema(schema);
        typeHelper.setSchema(schema, useSchemaTypeMapping);
    }

    public SchemaContext.State putMember(Member member) {
        return schemaHandler.putMember(member);
    }

    public SchemaContext.State putSchemaConstruct(SchemaConstruct sc) {
        return schemaHandler.putSchemaConstruct(sc);
    }

    public SchemaContext.State enterCurrentMember() {
        return schemaHandler.enterCurrentMember();
    }

    public void leave(SchemaContext.State state) {
        schemaHandler.leave(state);
    }

    public Member getCurrentMember() {
        return schemaHandler.getCurrentMember();
    }

    public SchemaConstruct getCurrentSchemaConstruct() {
        return schemaHandler.getCurrentSchemaConstruct();
    }

    public Type getCurrentConstructSchemaType() {
        return schemaHandler.getCurrentConstructSchemaType();
    }

    public QName getCurrentConstructName() {
        return schemaHandler.getCurrentConstructName();
    }

    public SchemaConstruct.ConstructType getCurrentConstructType() {
        return schemaHandler.getCurrentConstructType();
    }

    public Member nextMember() {
        return schemaHandler.nextMember();
    }

    public SchemaConstruct nextSchemaConstruct() {
        return schemaHandler.nextSchemaConstruct();
    }

    public SchemaConstruct nextSchemaConstruct(String namespaceURI, String localPart) {
        return schemaHandler.nextSchemaConstruct(namespaceURI, localPart);
    }

    public void replaceTopMember(QName topMemberName, Type topMemberType) {
        schemaHandler.replaceTopMember(topMemberName, topMemberType);
    }

    public Type replaceTopMemberType(Type topMemberType) {
        return schemaHandler.replaceTopMemberType(topMemberType);
    }


    public boolean typeOfCurrentConstructReplaced() {
        return schemaHandler.typeOfCurrentConstructReplaced();
    }


    public Type getOriginalType() {
        return schemaHandler.getOriginalType();
    }

    public boolean isCurrentConstructArray() {
        return schemaHandler.isCurrentConstructArray();
    }


    public void registerPostDeserializationHandler(PostDeserializationHandler handler) {
        if (handlers == null) {
            handlers = new ArrayList();
        }
        handlers.add(handler);
    }


    public void unregisterPostDeserializationHandler(PostDeserializationHandler handler) {
        if (handlers == null) {
            return;
        }
        handlers.remove(handler);
    }


    public Iterator getPostDeserializationHandlers() {
        if (handlers == null) {
            return Collections.EMPTY_LIST.iterator();
        }
        return handlers.iterator();
    }

    /**
     * {@inheritDoc}
     */
    public void replaceTopSchemaConstruct(SchemaConstruct referencedConstruct) {
        schemaHandler.replaceTopSchemaConstruct(referencedConstruct);
    }


    /**
     * Returns string representation
     *
     * @return string representation
     */
    public String toString(boolean verbose) {
        StringBuffer ret = new StringBuffer();
        ret.append("WSDLDeserializationContext[\n");
        ret.append(this.schemaHandler.toString(verbose));
        ret.append("]");
        return ret.toString();
    }

    public String toString() {
        return this.toString(true);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttachmentMimeType(String className) {
        return serializationRepository.getAttachmentMimeType(className, serializationID, encodingURI);
    }

    /**
     * {@inheritDoc}
     */
    public String getAttachmentClassName(String mimeType) {
        return serializationRepository.getAttachmentClassName(mimeType, serializationID, encodingURI);
    }


}
