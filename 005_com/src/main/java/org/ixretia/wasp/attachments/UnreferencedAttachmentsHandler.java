package org.ixretia.wasp.attachments;

/**
 * Takes the attachments of a response that no part of the body refers to. While one is
 * registered in the call context data under CONTEXT_DATA_KEY, the client keeps the response
 * message open after the call so those attachments can still be read.
 */
public interface UnreferencedAttachmentsHandler {

    /**
     * The call context data key the handler is registered under.
     */
    public static final String CONTEXT_DATA_KEY = "wasp.attachments.unreferenced.handler";
}
