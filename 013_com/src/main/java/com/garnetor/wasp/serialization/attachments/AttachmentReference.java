package com.garnetor.wasp.serialization.attachments;

import com.garnetor.wasp.serialization.AbstractReference;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.schema.Type;

/**
 * Reference from an element to the attachment part holding its data. The attachment created
 * while reading stands for the part once the part is found (a MessageAttachment is set), or
 * receives its data directly.
 */
public class AttachmentReference extends AbstractReference {

    private MessageAttachment attachment;

    /**
     * Creates a reference filling the given attachment.
     *
     * @param schemaType the schema type of the element
     * @param attachment the attachment returned for the element
     */
    public AttachmentReference(Type schemaType, MessageAttachment attachment) {
        super(schemaType);
        this.attachment = attachment;
    }

    /**
     * Takes a MessageAttachment (the attachment then stands for it), an InputStream or a byte
     * array as the attachment data.
     */
    public void setObjectValue(Object value) {
        try {
            if (value instanceof MessageAttachment) {
                if (value != attachment) {
                    attachment.setAttachment((MessageAttachment) value);
                }
            } else if (value instanceof byte[]) {
                attachment.setData(new ByteArrayInputStream((byte[]) value));
            } else if (value == null || value instanceof InputStream) {
                attachment.setData((InputStream) value);
            } else {
                throw new IllegalArgumentException("Can not set " + value.getClass().getName()
                        + " as attachment data");
            }
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
        super.setObjectValue(attachment);
    }

    public Object getObjectValue() {
        return attachment;
    }

    public Class getValueClass() {
        return attachment.getClass();
    }
}
