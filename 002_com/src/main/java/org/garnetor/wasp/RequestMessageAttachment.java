package org.garnetor.wasp;

/**
 * A message attachment sent with the request only, kept under its older package name.
 */
public class RequestMessageAttachment extends MessageAttachment {
    /**
     * Creates an empty attachment.
     */
    public RequestMessageAttachment() {
        super();
    }
}
