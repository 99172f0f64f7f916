package com.ixretia.wasp.client;

import java.io.IOException;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.types.MessageAttachment;

/**
 * The attachments of a response to an HTTP GET call. Such a response does not reference its
 * attachments from the body; they are numbered by their position in the message, from "0".
 */
public class GetClientAttachments extends ClientAttachments {
    /**
     * @param message the response holding the attachments
     */
    public GetClientAttachments(SOAPMessage message) {
        super(message);
    }

    /**
     * Creates the attachment at a position of the response.
     *
     * @param id the position of the attachment part, as a decimal number
     * @return the attachment, holding the content of the part, or an empty attachment when the
     *         response has no part at the position
     */
    public MessageAttachment newMessageAttachmentImpl(String id) {
        int position = Integer.parseInt(id);
        MessageAttachment attachment = new MessageAttachment();
        Iterator parts = message.getAttachments();
        for (int i = 0; parts.hasNext(); i++) {
            AttachmentPart part = (AttachmentPart) parts.next();
            if (i == position) {
                try {
                    attachment.setContentType(part.getContentType());
                    if (part.getContentId() != null) {
                        attachment.setContentId(part.getContentId());
                    }
                    attachment.setData(getStreamFromPart(part));
                } catch (IOException e) {
                    throw new RuntimeWrappedException("Attachment " + id + " cannot be read", e);
                } catch (SOAPException e) {
                    throw new RuntimeWrappedException("Attachment " + id + " cannot be read", e);
                }
                break;
            }
        }
        return attachment;
    }
}
