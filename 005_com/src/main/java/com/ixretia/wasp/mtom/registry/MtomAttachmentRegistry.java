package com.ixretia.wasp.mtom.registry;

/**
 * The MTOM attachments of one message, found by content id.
 */
public interface MtomAttachmentRegistry {

    /**
     * Marks the attachment as removed, so it is not sent.
     */
    public void markAsRemoved(String cid);

    /**
     * Returns the attachment's data in base64.
     */
    public String getAsBase64(String cid) throws MtomAttachmentRegistryException;

    /**
     * Returns the attachment's data.
     */
    public byte[] getAsBinaryData(String cid) throws MtomAttachmentRegistryException;
}
