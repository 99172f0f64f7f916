package com.ixretia.wasp.mtom.registry;

import com.ixretia.wasp.client.ClientAttachments;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.util.AttachmentIdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

import org.garnetor.util.RuntimeWrappedException;

/**
 * An MTOM attachment registry for incoming messages.
 * The data are read from the attachments of the SOAP message. May throw unchecked
 * exceptions.
 */
public class InputMtomAttachmentRegistry implements MtomAttachmentRegistry {

    private SOAPMessage message;

    /**
     * Each lookup searches the message's attachments again; nothing is cached in this registry.
     */
    public InputMtomAttachmentRegistry(SOAPMessage message) {
        this.message = message;
    }

    /**
     * Mark an attachment by contentId as removed. From this point 
     * the attachment is not accessible (or it is indefined what happens).
     * Has no effect for input messages (cannot remove attachments)
     *
     * @param cid content id of being removed attachment
     */
    public void markAsRemoved(String cid) {
        // does nothing
    }

    /**
     * Get content of an expected base64Binary attachment.
     *
     * @param cid content ID of the attachment
     * @return base64 represented attachment's binary data
     * @throws MtomAttachmentRegistryException
     */
    public String getAsBase64(String cid) throws MtomAttachmentRegistryException {
        return (String) getContent(cid, false);
    }

    /**
     * Get content of an expected base64Binary attachment.
     *
     * @param cid content ID of the attachment
     * @return binary data
     * @throws MtomAttachmentRegistryException
     */
    public byte[] getAsBinaryData(String cid) throws MtomAttachmentRegistryException {
        return (byte[]) getContent(cid, true);
    }

    /**
     * Find an attachment of the SOAP message by its content ID and read its data.
     *
     * @param cid the content ID
     * @param binary if true return attachment as byte[],  If false, returns as String.
     * @return the attachment
     */
    private Object getContent(String cid, boolean binary) throws MtomAttachmentRegistryException {
        // The id is normalized with removeCidPrefix before comparing it with each part's
        // Content-ID. The error message puts "cid:" back in front.
        cid = AttachmentIdHelper.removeCidPrefix(cid);
        try {
            for (Iterator attachments = message.getAttachments(); attachments.hasNext();) {
                AttachmentPart attachmentPart = (AttachmentPart) attachments.next();
                // The first part with a matching content ID wins, and later parts with the same ID
                // are never read.
                if (cid.equals(attachmentPart.getContentId())) {
                    InputStream dataStream = toInputStream(attachmentPart);
                    return binary ? MtomXopHelper.inputStreamToByteArray(dataStream) : MtomXopHelper.inputStreamToBase64(dataStream);
                }
            }
        } catch (SOAPException soape) {
            // SOAP and I/O failures are rethrown unchecked as RuntimeWrappedException, not as
            // MtomAttachmentRegistryException.
            throw new RuntimeWrappedException(soape);
        } catch (IOException e) {
            throw new RuntimeWrappedException(e);
        }
        // Reached only when no part matches, which includes a message with no attachments at all.
        throw new MtomAttachmentRegistryException("Attachment cid='cid:" + cid + "' not found");
    }

    private InputStream toInputStream(AttachmentPart attPart) throws SOAPException, IOException {
        return ClientAttachments.getStreamFromPart(attPart);
    }

}
