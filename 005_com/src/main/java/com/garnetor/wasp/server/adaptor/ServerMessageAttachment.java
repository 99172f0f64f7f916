package com.garnetor.wasp.server.adaptor;

import com.ixretia.wasp.client.ClientAttachments;
import com.ixretia.wasp.util.AttachmentIdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPMessage;

import org.garnetor.wasp.types.MessageAttachment;

/**
 * This class implements the specific behavior for attachments on server side.
 * Tries to find attachment part in SOAP Message if id or location is required, but not available.
 */
public class ServerMessageAttachment extends MessageAttachment {
    // true when the data was supplied through setData rather than loaded from the message
    public boolean useForOutput = false;

    /**
     * True if at least one content's property has been set.
     */
    private boolean alreadyLoaded;

    /**
     * Content ID of the attachment to load
     */
    private String requiredContentId;

    /**
     * Content Location of the attachment to load
     */
    private String requiredContentLocation;

    /**
     * Part name of the attachment to load
     */
    private String partName;

    /**
     * SAAJ message to load from if needed
     */
    private SOAPMessage message;

    /**
     * Creates new MessageAttachment. It either represents actually received attachment or
     * prepares for attachment of given id (reference in SOAP message) or location to be lazy-loaded from given
     * SOAP message.
     *
     * @param message  message SAAJ message to search the attachment in
     * @param id       either content id ("cid:...") or content location
     * @param partName will try to find this in Content-ID header if the others are not present
     */
    public ServerMessageAttachment(SOAPMessage message, String id, String partName) {
        // With neither a message nor an id, all lookup fields stay null, so a getter called before
        // any setter fails in load() with IOException.
        if (message == null && id == null) {
            return;
        }
        this.message = message;
        // The "cid:" prefix is stripped; "cid:abc" is looked up as content id "abc". Any other id
        // becomes the content location to match. A null id leaves both unset, so only partName can
        // match.
        if (id != null && id.startsWith("cid:")) {
            requiredContentId = id.substring(4);
        } else {
            requiredContentLocation = id;
        }
        this.partName = partName;
    }

    /**
     * Set the data of message attachment.
     *
     * @param attachmentStream data
     * @exception IOException    if i/o error occurs
     */
    public void setData(InputStream attachmentStream) throws IOException {
        // Caller-supplied data is marked for output and turns off lazy loading.
        super.setData(attachmentStream);
        useForOutput = true;
        alreadyLoaded = true;
    }

    /**
     * Set the content type of message attachment.
     *
     * @param contentType content type
     * @exception IOException if there is an i/o error while processing data
     */
    public void setContentType(String contentType) throws IOException {
        super.setContentType(contentType);
        alreadyLoaded = true;
    }

    /**
     * Returns the InputStream of message attachment.
     *
     * @return attachment inputstream
     * @exception IOException    if there is an i/o error while processing data
     */
    public InputStream getData() throws IOException {
        // Lazy loading runs only while no setter has been called. After any setter, even
        // setContentType alone, unset properties are returned as they are and are not read from
        // the message.
        if (!alreadyLoaded) {
            load();
        }
        return super.getData();
    }

    /**
     * Returns the content type of message attachment.
     *
     * @return contentType content type
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentType() throws IOException {
        if (!alreadyLoaded) {
            load();
        }
        return super.getContentType();
    }

    /**
     * Returns the content ID of message attachment.
     *
     * @return contentId content ID
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentId() throws IOException {
        if (!alreadyLoaded) {
            load();
        }
        return super.getContentId();
    }

    /**
     * Set the content ID of message attachment.
     *
     * @param contentId
     * @throws IOException if there is an i/o error while processing data
     */
    public void setContentId(String contentId) throws IOException {
        super.setContentId(contentId);
        alreadyLoaded = true;
    }

    /**
     * Returns the Content location of message attachment.
     *
     * @return contentLocation content location
     * @exception IOException if there is an i/o error while processing data
     */
    public String getContentLocation() throws IOException {
        if (!alreadyLoaded) {
            load();
        }
        return contentLocation;
    }

    /**
     * Set the Content location of message attachment.
     *
     * @param location content location
     * @throws IOException if there is an i/o error while processing data
     */
    public void setContentLocation(String location) throws IOException {
        super.setContentLocation(location);
        alreadyLoaded = true;
    }

    /**
     * Try to find the attachment in SAAJ message even if not present in specification.
     * (may happen on server side)
     */
    private void load() throws IOException {
        if (message == null) {
            throw new IOException("Incoming message doesn\ufffdt contain message attachment as specified in WSDL");
        }

        // Set before searching, so a failed lookup is not retried. A later getter returns the
        // unset values instead of throwing again.
        alreadyLoaded = true;

        // The first matching part wins, and part content ids are compared without their cid
        // prefix.
        Iterator attachments = message.getAttachments();
        while (attachments.hasNext()) {
            AttachmentPart attachmentPart = (AttachmentPart)attachments.next();
            String partId = AttachmentIdHelper.removeCidPrefix(attachmentPart.getContentId());
            String partLocation = attachmentPart.getContentLocation();

            if (matches(attachmentPart, partId, partLocation)) {
                setupFromPart(attachmentPart, partId, partLocation);
                return;
            }
        }
        throw new IOException("Attachment Part " + getAttachmentIdString() + " was not found in the SAAJ message");
    }

    /**
     * Copy attachment data from the SAAJ part to this attachment.
     * @param attachmentPart attachment part
     * @param partId contentId
     * @param partLocation content location
     * @throws IOException if i/o error occurs
     */
    private void setupFromPart(AttachmentPart attachmentPart, String partId, String partLocation) throws IOException {
        ClientAttachments.setupExclusiveRead(attachmentPart);
        // Any failure while taking or storing the stream becomes an IOException that carries only
        // the message text; the cause is not chained.
        try {
            InputStream is = ClientAttachments.getStreamFromPart(attachmentPart);
            setData(is);
        } catch (Exception e) {
            throw new IOException("Exception while loading " + getAttachmentIdString() + "attachment: " + e);
        }
        // These setters also mark the attachment loaded. useForOutput, which setData turned on, is
        // switched back off after them.
        setContentType(attachmentPart.getContentType());
        setContentId(partId);
        setContentLocation(partLocation);

        // don't allocate bytes as the attachment is read from message and can be streamed
        useForOutput = false;
    }

    /**
     * Tests if required values are equal to given attachment part parameters
     * @param ap attachment part to compare with
     * @param apId content id of the part
     * @param apLoc content location of the part
     * @return true if the attachment part have required value
     */
    private boolean matches(AttachmentPart ap, String apId, String apLoc) {
        // Only the first non-null requirement is tested, in this order: content id, content
        // location, then the part name taken from the raw Content-ID header. With a content id
        // required, the location is never compared.
        if (requiredContentId != null) {
            return requiredContentId.equals(apId);
        } else if (requiredContentLocation != null) {
            return requiredContentLocation.equals(apLoc);
        } else if (partName != null) {
            String contentId = ap.getContentId();
            if (contentId == null) {
                return false;
            }
            String partInContentId = AttachmentIdHelper.extractPartName(contentId);
            return partName.equals(partInContentId);

        }
        // no identification to match
        return false;
    }

    /**
     * Creates identification string for this attachment for messages.
     * @return identification string
     */
    private String getAttachmentIdString() {
        // Uses the same priority as matches(), so error messages name the criterion that was
        // actually searched for.
        if (requiredContentId != null) {
            return "id=" + requiredContentId;
        } else if (requiredContentLocation != null) {
            return "location=" + requiredContentLocation;
        } else if (partName != null) {
            return "partName=" + partName;
        }
        return "no identification";
    }
}
