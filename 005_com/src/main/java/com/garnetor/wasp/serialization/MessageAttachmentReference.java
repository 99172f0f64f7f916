package com.garnetor.wasp.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.xml.schema.Type;

/**
 * A reference from a message part to the attachment holding its data. The value set is the
 * attachment found for the reference (the given attachment then stands for it) or the data.
 */
public class MessageAttachmentReference extends AbstractReference {

    /**
     * The attachment that receives the data.
     */
    private MessageAttachment attachment;

    /**
     * Creates a reference filling the given attachment.
     *
     * @param attachment the attachment
     * @param schemaType the schema type of the data
     */
    public MessageAttachmentReference(MessageAttachment attachment, Type schemaType) {
        super(schemaType);
        this.attachment = attachment;
    }

    /**
     * Takes a MessageAttachment (the given attachment stands for it), an InputStream or a byte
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
