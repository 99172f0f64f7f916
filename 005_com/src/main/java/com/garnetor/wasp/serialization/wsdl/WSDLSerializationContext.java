/*
 * Holds the per-message state for serializing values against a WSDL schema: schema navigation goes
 * to a SchemaHandler, type-name mapping goes to a TypeSerializationHelper built from the
 * serialization repository, and multiref bookkeeping comes from MultirefHandler. Attachments and
 * post-serialization handlers are also collected here for the caller to read back after
 * serialization. init must run before the chain, type and setSchema methods, because it sets the
 * repository and type helper they rely on. Each init resets the per-message state, but the type
 * helper is rebuilt only when the serialization ID, encoding URI or repository version has
 * changed. Serialization chains taken from the repository are handed back through
 * releaseSerializationChain.
 */
package com.garnetor.wasp.serialization.wsdl;

import com.garnetor.wasp.serialization.MultirefHandler;
import com.garnetor.wasp.serialization.SerializationHelper;
import com.garnetor.wasp.serialization.SerializationRepositoryImpl;
import com.garnetor.wasp.serialization.TypeSerializationHelper;
import com.garnetor.xml.schema.util.XMLSchemaUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import org.garnetor.wasp.serialization.PostSerializationHandler;
import org.garnetor.wasp.serialization.ReferenceSerializationContext;
import org.garnetor.wasp.serialization.SchemaContext;
import org.garnetor.wasp.serialization.SerializationChain;
import org.garnetor.wasp.serialization.SerializationContext;
import org.garnetor.wasp.serialization.XMLSerializer;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.AttachmentType;
import org.garnetor.xml.schema.Member;
import org.garnetor.xml.schema.Schema;
import org.garnetor.xml.schema.SchemaConstruct;
import org.garnetor.xml.schema.SchemaException;
import org.garnetor.xml.schema.Type;

public final class WSDLSerializationContext extends MultirefHandler implements SerializationContext {
    /**
     * Created in init; setSchema, getType and getSchemaType(String) all go through it, so init has
     * to be called before them.
     */
    private TypeSerializationHelper typeHelper;

    private String serializationID; //serialization model ID
    private String encodingURI;
    private SerializationRepositoryImpl serializationRepository;

    /**
     * Null until the first attachment is registered, and set back to null by init and clear.
     */
    private List attachments; //AttachmentWithType entries
    /**
     * Read-only view over attachments, created lazily by getAttachmentsWithType and reset together
     * with attachments so it never wraps a discarded list.
     */
    private List unmodifiableAttachments;

    private SchemaHandler schemaHandler;
    /**
     * The repository version seen when typeHelper was last built; init compares it to notice that
     * the repository has changed.
     */
    private int repositoryVersion = -1;

    //list of post serialization handlers registered
    ArrayList handlers;

    public WSDLSerializationContext() {
        schemaHandler = new SchemaHandler();
    }


    /**
     * Clear the context and set the serialization id and serialization repository
     *
     * @param repository  source serialization repository to be set
     * @param serializationID serialization ID
     * @param encodingURI encoding uri
     */
    public void init(SerializationRepositoryImpl repository, String serializationID, String encodingURI) {
        // The per-message reset runs before the cache check below, so a reused context starts
        // clean even when init returns early.
        schemaHandler.init();

        if (handlers != null) {
            handlers.clear();
        }

        attachments = null;
        unmodifiableAttachments = null;

        clearMultirefs();

        // Strings are compared by identity. Equal but distinct ID or URI objects therefore still
        // rebuild the helper, which costs time but changes no result.
        if (serializationID == this.serializationID
                && encodingURI == this.encodingURI
                && repositoryVersion == repository.getVersion()) {
            return;
        }

        repositoryVersion = repository.getVersion();
        serializationRepository = repository;
        this.serializationID = serializationID;
        this.encodingURI = encodingURI;

        // A new helper carries no schema, so any schema given to the old helper through setSchema
        // is lost and setSchema must be called again after init.
        typeHelper = new TypeSerializationHelper();
        typeHelper.init(serializationID,
                "java",
                serializationRepository,
                encodingURI);
    }

    /**
     * Same per-message reset as init, but the repository, IDs and type helper are kept.
     */
    public void clear() {
        schemaHandler.init();

        if (handlers != null) {
            handlers.clear();
        }

        attachments = null;
        unmodifiableAttachments = null;
        clearMultirefs();
    }


    /**
     * Does nothing here: no nesting depth is tracked, and schema position lives only in the
     * SchemaHandler methods.
     */
    public void enter(javax.xml.namespace.QName name, javax.xml.namespace.QName type) {

    }

    public void leave() {

    }


    public String getAttachmentMimeType(String className) {
        return serializationRepository.getAttachmentMimeType(className, serializationID, encodingURI);
    }

    public String getAttachmentClassName(String mimeType) {
        return serializationRepository.getAttachmentClassName(mimeType, serializationID, encodingURI);
    }


    /**
     * Looks the name up only in the schema currently set on the schema handler.
     */
    public Type getSchemaType(QName typeName) throws SchemaException {
        return XMLSchemaUtil.getSchemaType(schemaHandler.getSchema(), typeName);
    }


    public QName getSchemaType(String progLangType) throws SchemaException {
        return this.typeHelper.getSchemaType(progLangType);
    }


    /**
     * The chain is chosen by ID, encoding URI, Java class and the schema type at the current
     * position, so the same class can get different chains at different points in the schema. The
     * caller must release it.
     */
    public SerializationChain getSerializationChain(Class serializedClass) {
        SerializationChain ret = this.serializationRepository.getSerializationChain(this.serializationID, this.encodingURI, serializedClass, getCurrentConstructSchemaType());

        if (SerializationHelper.dcat.isDebugEnabled()) {
            SerializationHelper.dcat.debug("serializer for type " + getCurrentConstructSchemaType() +
                    ",\n              serializedClass " + serializedClass +
                    ",\n              id " + this.serializationID +
                    " : " + ret.toString() +
                    "\n               in " + toString());
        }
        return ret;
    }


    public void releaseSerializationChain(SerializationChain chain) {
        this.serializationRepository.releaseSerializationChain(chain);
    }

    /**
     * Returns the native XML serializer
     *
     * @param serializedClass the class of the serialized object
     * @return the XML serializer, or null if there is none
     */
    public XMLSerializer getXMLSerializer(Class serializedClass) {
        // The chain is released before returning, so only the extracted serializer leaves this
        // method. An empty chain gives null.
        SerializationChain serChain = getSerializationChain(serializedClass);
        XMLSerializer ret = null;
        if (serChain.hasMoreSerializers()) {
            ret = (XMLSerializer) serChain.getNextSerializerAs("ixretia:xmlser/1.0");
        }
        this.releaseSerializationChain(serChain);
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

    /**
     * The element name is ignored; only the type QName is resolved against the current schema and
     * then mapped to a Java type name.
     */
    public String getType(QName name, QName type) throws SchemaException {
        return this.typeHelper.getType(getSchemaType(type));
    }

    public String getType(Type type) {
        return this.typeHelper.getType(type);
    }


    /**
     * The element name is ignored; the mapping depends only on the Java type name.
     */
    public QName getSchemaType(QName name, String progLangType) throws SchemaException {
        return this.typeHelper.getSchemaType(progLangType);
    }


    /**
     * Pairs an attachment with its optional attachment type. The type is null when the
     * one-argument registerAttachment was used.
     */
    private static class AttachmentWithTypeImpl
            implements ReferenceSerializationContext.AttachmentWithType {

        private MessageAttachment messageAttachment;
        private AttachmentType attachmentType;

        public AttachmentWithTypeImpl(MessageAttachment messageAttachment, AttachmentType attachmentType) {

            this.messageAttachment = messageAttachment;
            this.attachmentType = attachmentType;
        }

        public MessageAttachment getMessageAttachment() {
            return messageAttachment;
        }

        public AttachmentType getAttachmentType() {
            return attachmentType;
        }

    }

    /**
     * Adapts an iterator over AttachmentWithType entries so that it yields only their
     * MessageAttachment objects.
     */
    private static class AttachmentWithTypeToMessageAttachmentIterator
            implements Iterator {

        private Iterator attachmentWithTypeIterator;

        public AttachmentWithTypeToMessageAttachmentIterator(Iterator attachmentWithTypeIterator) {
            this.attachmentWithTypeIterator = attachmentWithTypeIterator;
        }

        public boolean hasNext() {
            return attachmentWithTypeIterator.hasNext();
        }

        public Object next() {
            ReferenceSerializationContext.AttachmentWithType attachmentWithType =
                    (ReferenceSerializationContext.AttachmentWithType) attachmentWithTypeIterator.next();
            return attachmentWithType.getMessageAttachment();
        }

        public void remove() {
            attachmentWithTypeIterator.remove();
        }
    }

    /**
     * {@inheritDoc}
     */
    public void registerAttachment(MessageAttachment attachment) {
        registerAttachment(attachment, null);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getAttachments() {
        // Returns null rather than an empty iterator when nothing is registered, unlike
        // getAttachmentsWithType, so callers must check for null.
        if (attachments == null || attachments.size() == 0) {
            return null;
        }

        Iterator attachmentWithTypeIterator = getAttachmentsWithType().iterator();
        return new AttachmentWithTypeToMessageAttachmentIterator(attachmentWithTypeIterator);
    }

    /**
     * {@inheritDoc}
     */
    public void registerAttachment(MessageAttachment attachment, AttachmentType attType) {
        // A null attachment is ignored without error.
        if (attachment == null) {
            return;
        }

        if (attachments == null) {
            attachments = new ArrayList();
        }

        // Linear scan: an attachment equal to one already present is dropped, and the first
        // registration's type wins. Registering a with null and then with type t keeps the null
        // type.
        int limit = attachments.size();
        for (int i = 0; i < limit; i++) {
            ReferenceSerializationContext.AttachmentWithType attWithType = (ReferenceSerializationContext.AttachmentWithType) attachments.get(i);
            if (attWithType.getMessageAttachment().equals(attachment)) {
                return;
            }
        }

        ReferenceSerializationContext.AttachmentWithType newAttWithType =
              new AttachmentWithTypeImpl(attachment, attType);

        attachments.add(newAttWithType);
    }

    /**
     * {@inheritDoc}
     */
    public List getAttachmentsWithType() {
        if (attachments == null) {
            return Collections.EMPTY_LIST;
        }

        // The view is built once and wraps the live list, so attachments registered later still
        // show through it.
        if (unmodifiableAttachments == null) {
            unmodifiableAttachments = Collections.unmodifiableList(attachments);
        }

        return unmodifiableAttachments;
    }


    public Schema getSchema() {
        return schemaHandler.getSchema();
    }

    public void setSchema(Schema schema, boolean useSchemaTypeMapping) {
        // The schema goes to both the navigation handler and the type helper, so position tracking
        // and type mapping use the same schema.
        schemaHandler.setSchema(schema);
        typeHelper.setSchema(schema, useSchemaTypeMapping);
    }

    /**
     * This and the following schema-navigation methods, down to isCurrentConstructArray, pass
     * straight to schemaHandler, whose state init and clear reset.
     */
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

    /**
     * {@inheritDoc}
     */
    public void registerPostSerializationHandler(PostSerializationHandler handler) {
        // The list is created on first use. The same handler may be added twice and will then
        // appear twice in getPostSerializationHandlers.
        if (handlers == null) {
            handlers = new ArrayList();
        }
        handlers.add(handler);
    }

    /**
     * {@inheritDoc}
     */
    public void unregisterPostSerializationHandler(PostSerializationHandler handler) {
        if (handlers == null) {
            return;
        }
        // ArrayList.remove drops only the first equal occurrence; unregistering when nothing was
        // ever registered does nothing.
        handlers.remove(handler);
    }

    /**
     * {@inheritDoc}
     */
    public Iterator getPostSerializationHandlers() {
        // Gives an empty iterator, never null, when no handler has been registered.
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
     * Shows the schema handler's state; the debug output in getSerializationChain prints this
     * text.
     */
    public String toString() {
        StringBuffer ret = new StringBuffer();
        ret.append("WSDLSerializationContext[\n");
        ret.append(this.schemaHandler.toString());
        ret.append("]");
        return ret.toString();
    }
}
