/*
 * Stand-in for the SAAJ 1.1 API (javax.xml.soap), written from what this product's code uses.
 */
package javax.xml.soap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import javax.activation.DataHandler;

/**
 * A SOAP message: the SOAP part and any attachments.
 */
public abstract class SOAPMessage {

    /** Creates a message. */
    public SOAPMessage() {
    }

    /** Returns the description of the content, or null. */
    public abstract String getContentDescription();

    /** Sets the description of the content. */
    public abstract void setContentDescription(String description);

    /** Returns the SOAP part. */
    public abstract SOAPPart getSOAPPart();

    /** Removes every attachment. */
    public abstract void removeAllAttachments();

    /** Returns the number of attachments. */
    public abstract int countAttachments();

    /** Returns an iterator over all attachments. */
    public abstract Iterator getAttachments();

    /** Returns an iterator over the attachments that have all the given headers. */
    public abstract Iterator getAttachments(MimeHeaders headers);

    /** Adds an attachment to this message. */
    public abstract void addAttachmentPart(AttachmentPart attachmentPart);

    /** Creates an empty attachment; it is not added to the message. */
    public abstract AttachmentPart createAttachmentPart();

    /** Creates an attachment holding the handler's data; it is not added to the message. */
    public AttachmentPart createAttachmentPart(DataHandler dataHandler) {
        AttachmentPart part = createAttachmentPart();
        part.setDataHandler(dataHandler);
        return part;
    }

    /** Returns the MIME headers of the message. */
    public abstract MimeHeaders getMimeHeaders();

    /** Creates an attachment holding the content with the content type; it is not added to the message. */
    public AttachmentPart createAttachmentPart(Object content, String contentType) {
        AttachmentPart part = createAttachmentPart();
        part.setContent(content, contentType);
        return part;
    }

    /** Brings the message up to date with the changes made to it. */
    public abstract void saveChanges() throws SOAPException;

    /** Tells whether saveChanges must be called before the message is sent. */
    public abstract boolean saveRequired();

    /** Writes the message to the stream. */
    public abstract void writeTo(OutputStream out) throws SOAPException, IOException;
}
