package com.ixretia.wasp.client;

import com.garnetor.wasp.server.adaptor.ServerMessageAttachment;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.types.MessageAttachment;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * The attachments of a response received by a client. The attachments handed out load their
 * content lazily from the response, so the response is released only through
 * releaseTheMessage, when none of them is needed any more.
 */
public class ClientAttachments {
    /**
     * Parts marked for exclusive reading, mapped to Boolean.TRUE once their content was handed
     * out. Weak, so marked parts do not outlive their messages.
     */
    private static final Map exclusiveParts = new WeakHashMap();

    /**
     * The response holding the attachments.
     */
    protected final SOAPMessage message;

    /**
     * @param message the response holding the attachments
     */
    public ClientAttachments(SOAPMessage message) {
        this.message = message;
    }

    /**
     * Creates an attachment referenced from the response body.
     *
     * @param id the reference: a content ID ("cid:...") or a content location
     * @return the attachment, loaded from the response when first read
     */
    public MessageAttachment newMessageAttachmentImpl(String id) {
        return new ServerMessageAttachment(message, id, null);
    }

    /**
     * Creates an attachment not referenced from the body, found by the name of its part.
     *
     * @param partName the name of the message part
     * @return the attachment, loaded from the response when first read
     */
    public MessageAttachment newUnreferencedMessageAttachmentImpl(String partName) {
        return new ServerMessageAttachment(message, null, partName);
    }

    /**
     * Releases the response; attachments not read yet cannot be read afterwards.
     */
    public void releaseTheMessage() {
        if (message instanceof WaspSOAPMessage) {
            ((WaspSOAPMessage) message).release();
        }
    }

    /**
     * Marks a part so that its content is handed out by getStreamFromPart only once.
     *
     * @param attachmentPart the part
     */
    public static void setupExclusiveRead(AttachmentPart attachmentPart) {
        synchronized (exclusiveParts) {
            if (!exclusiveParts.containsKey(attachmentPart)) {
                exclusiveParts.put(attachmentPart, Boolean.FALSE);
            }
        }
    }

    /**
     * Returns the raw content of a part as a stream.
     *
     * @param attachmentPart the part
     * @return the content
     * @throws SOAPException when the content cannot be read, or a part marked for exclusive
     *         reading was read already
     * @throws IOException when the content stream cannot be opened
     */
    public static InputStream getStreamFromPart(AttachmentPart attachmentPart) throws SOAPException, IOException {
        synchronized (exclusiveParts) {
            Object read = exclusiveParts.get(attachmentPart);
            if (Boolean.TRUE.equals(read)) {
                throw new SOAPException("The content of the attachment part was read already");
            }
            if (read != null) {
                exclusiveParts.put(attachmentPart, Boolean.TRUE);
            }
        }
        return attachmentPart.getDataHandler().getInputStream();
    }
}
