package org.garnetor.wasp.serialization;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.garnetor.wasp.serialization.SerializationException;

import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.AttachmentType;
import org.garnetor.xml.schema.Type;

/**
 * Keeps track of multi-referenced objects and attachments while writing, so that an object
 * referenced twice is written once and referred to by its ID.
 */
public interface ReferenceSerializationContext {

    /**
     * An attachment registered with the context, together with how it is attached.
     */
    public interface AttachmentWithType {

        /**
         * Returns the attachment.
         *
         * @return the attachment
         */
        public MessageAttachment getMessageAttachment();

        /**
         * Returns how the attachment is attached.
         *
         * @return the attachment type
         */
        public AttachmentType getAttachmentType();
    }

    /**
     * Registers an object; the first time it is seen it gets no ID, the second time it becomes
     * multi-referenced and gets one.
     *
     * @param object the object
     * @param schemaType its schema type
     * @return the ID when the object was already registered, otherwise null
     * @throws SerializationException if the object cannot be registered
     */
    public String registerReference(Object object, Type schemaType) throws SerializationException;

    /**
     * Returns the registered objects.
     *
     * @return the map of registered objects
     * @throws SerializationException if the references cannot be read
     */
    public Map getReferences() throws SerializationException;

    /**
     * Returns the ID of a multi-referenced object.
     *
     * @param object the object
     * @return the ID, or null when the object is not multi-referenced
     */
    public String getMultirefId(Object object);

    /**
     * Returns the reference (href) to a multi-referenced object.
     *
     * @param object the object
     * @return the reference, or null when the object is not multi-referenced
     */
    public String getMultirefRef(Object object);

    /**
     * Tells whether a multi-referenced object has already been written.
     *
     * @param object the object
     * @return true when it has been written
     */
    public boolean isReferenceSerialized(Object object);

    /**
     * Tells whether the multi-referenced objects themselves are being written now; reading
     * resets the flag.
     *
     * @return true while multi-referenced objects are written
     */
    public boolean isSerializingMultirefs();

    /**
     * Tells whether multi-referenced objects are written in place rather than at the end.
     *
     * @return true for in-place writing
     */
    public boolean isMultirefsInline();

    /**
     * Registers an attachment of the message.
     *
     * @param attachment the attachment
     */
    public void registerAttachment(MessageAttachment attachment);

    /**
     * Registers an attachment of the message together with how it is attached.
     *
     * @param attachment the attachment
     * @param attType how it is attached
     */
    public void registerAttachment(MessageAttachment attachment, AttachmentType attType);

    /**
     * Returns the registered attachments.
     *
     * @return an iterator over the attachments
     */
    public Iterator getAttachments();

    /**
     * Returns the registered attachments with how they are attached.
     *
     * @return a list of {@link AttachmentWithType}
     */
    public List getAttachmentsWithType();
}
