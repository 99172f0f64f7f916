package com.garnetor.wasp.serialization.attachments;

import com.garnetor.wasp.serialization.MessageAttachmentReference;

import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.schema.Type;

/**
 * Reference from an element to the attachment part holding its data: the attachment
 * reference of the serialization framework, as the attachment deserializers create it.
 */
public class AttachmentReference extends MessageAttachmentReference {

    /**
     * @param schemaType the schema type of the element
     * @param attachment the attachment returned for the element
     */
    public AttachmentReference(Type schemaType, MessageAttachment attachment) {
        super(attachment, schemaType);
    }
}
