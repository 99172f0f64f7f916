package org.garnetor.wasp.types;

import java.io.IOException;
import java.io.InputStream;

/**
 * An attachment sent with a message: its data, content type, content ID and content location.
 * An attachment can stand for another one set through {@link #setAttachment}, which then holds
 * the data and properties.
 */
public class MessageAttachment {

    /**
     * Counter used to make content IDs unique.
     */
    private static long idCounter = 0;

    /**
     * Data of the attachment.
     */
    protected InputStream data;

    /**
     * Content type of the attachment.
     */
    protected String contentType;

    /**
     * Content ID of the attachment, without the "cid:" prefix.
     */
    protected String contentId;

    /**
     * Content location of the attachment.
     */
    protected String contentLocation;

    /**
     * Attachment this one stands for, or null.
     */
    private MessageAttachment attachment;

    /**
     * Creates an empty attachment.
     */
    public MessageAttachment() {
    }

    /**
     * Makes this attachment stand for the given one: from now on its data and properties are
     * those of the given attachment.
     *
     * @param attachment the attachment
     */
    public void setAttachment(MessageAttachment attachment) {
        this.attachment = attachment;
    }

    /**
     * Tells whether this attachment stands for another one.
     *
     * @return true when {@link #setAttachment} was called with an attachment
     */
    public boolean isAttachmentSet() {
        return attachment != null;
    }

    /**
     * Sets the data of the attachment.
     *
     * @param attachmentStream the data
     * @throws IOException if the data cannot be set
     */
    public void setData(InputStream attachmentStream) throws IOException {
        if (attachment != null) {
            attachment.setData(attachmentStream);
        } else {
            data = attachmentStream;
        }
    }

    /**
     * Returns the data of the attachment.
     *
     * @return the data, or null
     * @throws IOException if the data cannot be read
     */
    public InputStream getData() throws IOException {
        if (attachment != null) {
            return attachment.getData();
        }
        return data;
    }

    /**
     * Sets the content type of the attachment.
     *
     * @param contentType the content type
     * @throws IOException if the property cannot be set
     */
    public void setContentType(String contentType) throws IOException {
        if (attachment != null) {
            attachment.setContentType(contentType);
        } else {
            this.contentType = contentType;
        }
    }

    /**
     * Returns the content type of the attachment.
     *
     * @return the content type, or null
     * @throws IOException if the property cannot be read
     */
    public String getContentType() throws IOException {
        if (attachment != null) {
            return attachment.getContentType();
        }
        return contentType;
    }

    /**
     * Sets the content ID of the attachment.
     *
     * @param contentId the content ID
     * @throws IOException if the property cannot be set
     */
    public void setContentId(String contentId) throws IOException {
        if (attachment != null) {
            attachment.setContentId(contentId);
        } else {
            this.contentId = contentId;
        }
    }

    /**
     * Returns the content ID of the attachment, creating a unique one when none is set yet, so
     * that the attachment can be referred to.
     *
     * @return the content ID
     * @throws IOException if the property cannot be read
     */
    public String getContentId() throws IOException {
        return getContentId(true);
    }

    /**
     * Returns the content ID of the attachment.
     *
     * @param create whether a unique content ID is created when none is set yet
     * @return the content ID, or null when none is set and create is false
     * @throws IOException if the property cannot be read
     */
    public String getContentId(boolean create) throws IOException {
        if (attachment != null) {
            return attachment.getContentId(create);
        }
        if (contentId == null && create) {
            contentId = newContentId();
        }
        return contentId;
    }

    /**
     * Sets the content location of the attachment.
     *
     * @param location the content location
     * @throws IOException if the property cannot be set
     */
    public void setContentLocation(String location) throws IOException {
        if (attachment != null) {
            attachment.setContentLocation(location);
        } else {
            this.contentLocation = location;
        }
    }

    /**
     * Returns the content location of the attachment.
     *
     * @return the content location, or null
     * @throws IOException if the property cannot be read
     */
    public String getContentLocation() throws IOException {
        if (attachment != null) {
            return attachment.getContentLocation();
        }
        return contentLocation;
    }

    /**
     * Creates a content ID unique within this process.
     */
    private static String newContentId() {
        long count;
        synchronized (MessageAttachment.class) {
            count = idCounter++;
        }
        return "att" + count + "." + Long.toHexString(System.currentTimeMillis()) + "."
                + Integer.toHexString(System.identityHashCode(MessageAttachment.class)) + "@attachment";
    }
}
