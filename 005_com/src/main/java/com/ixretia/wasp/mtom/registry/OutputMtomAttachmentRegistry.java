/*
 * Holds the MTOM attachments of an outgoing message, first reading them live from the
 * serialization context passed to init and later from a private list that releaseAttachmentContext
 * copies out of that context, keeping only entries typed MTOM. Lookups strip the cid prefix, match
 * on content ID and return the data as bytes or as base64 text. Base64 results are remembered per
 * ID so that convertToAttachmentParts can rebuild those parts from the text, and IDs given to
 * markAsRemoved are skipped there. getContent, releaseAttachmentContext and
 * convertToAttachmentParts call checkInit, so init, or a list set by deepClone, must come first.
 * deepClone needs the list, so releaseAttachmentContext or convertToAttachmentParts must run
 * before it.
 */
package com.ixretia.wasp.mtom.registry;

import com.ixretia.util.InputStreamCloner;
import com.ixretia.wasp.mtom.MtomXopHelper;
import com.ixretia.wasp.util.AttachmentIdHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.soap.AttachmentPart;

import org.garnetor.wasp.serialization.ReferenceSerializationContext;
import org.garnetor.wasp.types.MessageAttachment;
import org.garnetor.wasp.wsdl.AttachmentType;
import org.ixretia.wasp.soap.WaspSOAPMessage;

/**
 * An MTOM attachment registry for outgoing messages.
 */
public class OutputMtomAttachmentRegistry implements MtomAttachmentRegistry {

    /**
     * While set, lookups read attachments straight from this context; releaseAttachmentContext
     * sets it back to null so the serialization state can be reclaimed.
     */
    private ReferenceSerializationContext attachmentContext = null;
    /**
     * Content IDs with the cid prefix already stripped; only convertToAttachmentParts consults
     * this set, and lookups still find removed IDs.
     */
    private Set removedCids = new HashSet();
    /**
     * Base64 text last returned by getAsBase64, keyed by stripped content ID; a repeated call for
     * the same ID overwrites the entry.
     */
    private Map cid2StringData = new HashMap();
    /**
     * Either the MTOM attachments copied out of the context or the clones set by deepClone; null
     * until one of these happens.
     */
    private List messageAttachments = null;

    public OutputMtomAttachmentRegistry() {

    }

    public void init(ReferenceSerializationContext attachmentContext) {
        this.attachmentContext = attachmentContext;
    }


    /**
     * Removal is only recorded here, so the attachment stays reachable through getAsBase64 and
     * getAsBinaryData.
     */
    public void markAsRemoved(String cid) {
        cid = AttachmentIdHelper.removeCidPrefix(cid);
        removedCids.add(cid);
    }

    public String getAsBase64(String cid) throws MtomAttachmentRegistryException {
        return (String) getContent(cid, false);
    }

    public byte[] getAsBinaryData(String cid) throws MtomAttachmentRegistryException {
        return (byte[]) getContent(cid, true);
    }

    /**
     * While the context is held, every typed attachment is scanned and non-MTOM ones are skipped;
     * after release, the list is scanned instead, and it already holds only MTOM attachments. The
     * first content ID match wins.
     */
    private Object getContent(String cid, boolean binary) throws MtomAttachmentRegistryException {
        checkInit();
        cid = AttachmentIdHelper.removeCidPrefix(cid);
        try {
            // now search for the attachment in the object graph
            boolean useContext = (attachmentContext != null);
            List attachments = (useContext ? attachmentContext.getAttachmentsWithType() : messageAttachments);
            for (Iterator attachmentsIter = attachments.iterator(); attachmentsIter.hasNext();) {
                MessageAttachment messageAttachment;
                if (useContext) {
                    // only MTOM attachments should be taken
                    ReferenceSerializationContext.AttachmentWithType attachmentWithType =
                            (ReferenceSerializationContext.AttachmentWithType) attachmentsIter.next();
                    if (attachmentWithType.getAttachmentType() != AttachmentType.MTOM) {
                        continue;
                    }
                    messageAttachment = attachmentWithType.getMessageAttachment();
                } else {
                    messageAttachment = (MessageAttachment) attachmentsIter.next();
                }

                // The stored ID is taken with getContentId(false), the same form that
                // cloneAttachment copies.
                if (cid.equals(messageAttachment.getContentId(false))) {
                    if (binary) {
                        return MtomXopHelper.inputStreamToByteArray(messageAttachment.getData());
                    } else {
                        String data = MtomXopHelper.inputStreamToBase64(messageAttachment.getData());
                        // Caching the text lets convertToAttachmentParts build the part from this
                        // string rather than calling getData again.
                        cid2StringData.put(cid, data);
                        return data;
                    }
                }
            }
        } catch (IOException ioe) {
            // I/O failures and a missing ID both surface as MtomAttachmentRegistryException, the
            // first one with the cause attached.
            throw new MtomAttachmentRegistryException("I/O error when converting the attachment", ioe);
        }
        throw new MtomAttachmentRegistryException("Attachment for cid 'cid:" + cid + "' not found");
    }

    /**
     * Extract all MTOM attachments from the context.
     *
     */
    public void releaseAttachmentContext() {
        checkInit();
        // When the context has already been released, the existing list is kept unchanged, so a
        // second call does nothing.
        if (attachmentContext == null) {
            return;
        }

        // extract the attachments from the context
        messageAttachments = new ArrayList();
        for (Iterator iterator = attachmentContext.getAttachmentsWithType().iterator(); iterator.hasNext();) {
            ReferenceSerializationContext.AttachmentWithType att =
                    (ReferenceSerializationContext.AttachmentWithType) iterator.next();
            if (att.getAttachmentType() == AttachmentType.MTOM) {
                messageAttachments.add(att.getMessageAttachment());
            }
        }

        // kill the reference to ReferenceSerializationContext,
        // allowing to reclaim memory used by the serialization
        attachmentContext = null;
    }

    public List convertToAttachmentParts(WaspSOAPMessage message) throws IOException {
        checkInit();

        if (messageAttachments == null) {
            // If the context has not yet been released, it is released here, so after this call
            // the registry no longer references the context.
            releaseAttachmentContext();
        }

        // The capacity is only an upper bound, because removed attachments are skipped. Parts are
        // produced in list order.
        List result = new ArrayList(messageAttachments.size());

        for (Iterator it = messageAttachments.iterator(); it.hasNext();) {
            MessageAttachment ma = (MessageAttachment) it.next();
            String contentId = ma.getContentId();

            // skip removed attachments
            if (removedCids.contains(contentId)) continue;

            // prepare the data
            InputStream data;
            // When the attachment's content ID is a key in the cache, the part is built from the
            // decoded base64 text instead of from the attachment's own stream.
            if (cid2StringData.containsKey(contentId)) {
                String strData = (String) cid2StringData.get(contentId);
                data = MtomXopHelper.base64StringToInputStream(strData);
            } else {
                data = ma.getData();
            }

            String contentType = ma.getContentType();
            if (contentType == null) {
                // A missing content type falls back to the generic binary type.
                contentType = "application/octet-stream";
            }

            AttachmentPart attPart = message.createAttachmentPart(data, contentType);
            attPart.setContentId(contentId);
            result.add(attPart);
        }

        return result;
    }

    private void checkInit() {
        // Fails only when both sources are null, for example before init, or after init(null) on a
        // registry that has no list.
        if (attachmentContext == null && messageAttachments == null) {
            throw new IllegalStateException("ReferenceSerializationContext nor messageAttachments set");
        }
    }

    /**
     * Clones (data and metadata) of all attachments.
     * The data stream of each original attachment is replaced with a clone.
     *
     * @return new instance of OutputMtomAttachmentRegistry with the same attachment metadata (data are not shared)
     * @throws IOException
     */
    public OutputMtomAttachmentRegistry deepClone() throws IOException {
        // A registry that still holds only the context, with no list yet, cannot be cloned.
        if (messageAttachments == null) {
            throw new IllegalStateException("messageAttachments are null in deepClone");
        }

        List clonedAttachments = new ArrayList(messageAttachments.size());
        for (Iterator attachmentIter = messageAttachments.iterator(); attachmentIter.hasNext();) {
            MessageAttachment curAttachment = (MessageAttachment) attachmentIter.next();
            MessageAttachment curAttachmentClone = cloneAttachment(curAttachment);
            // cloneStream also replaces the original attachment's data, so the original and the
            // clone each end up with their own stream.
            cloneStream(curAttachment, curAttachmentClone);
            clonedAttachments.add(curAttachmentClone);
        }

        // clone the registry
        OutputMtomAttachmentRegistry clonedRegisty = new OutputMtomAttachmentRegistry();
        // The clone starts with empty removal and base64 caches and a null context, so earlier
        // removal marks and cached text are not carried over.
        clonedRegisty.messageAttachments = clonedAttachments;
        return clonedRegisty;
    }

    private MessageAttachment cloneAttachment(MessageAttachment attachment)
            throws IOException {
        MessageAttachment clone = new MessageAttachment();
        // Only the metadata is copied here; the data is attached separately by cloneStream.
        clone.setContentId(attachment.getContentId(false));
        clone.setContentLocation(attachment.getContentLocation());
        clone.setContentType(attachment.getContentType());
        return clone;
    }

    private void cloneStream(MessageAttachment attachment,
                             MessageAttachment clonedAttachment)
            throws IOException {
        InputStream attachmentData = attachment.getData();
        // When there is no data, neither attachment is given a stream, and the clone keeps
        // whatever a new MessageAttachment has.
        if (attachmentData != null) { // data may be missing
            InputStreamCloner streamCloner = new InputStreamCloner(attachmentData);
            // Both streams are taken from the cloner before endCloningPhase is called, and the
            // original's stream is swapped for one of them.
            attachment.setData(streamCloner.newClone());
            clonedAttachment.setData(streamCloner.newClone());
            streamCloner.endCloningPhase();
        }
    }

}
