package org.garnetor.wasp.types;

/**
 * An attachment sent with the request only (an in parameter).
 */
public class RequestMessageAttachment extends MessageAttachment {

    /**
     * Creates an empty attachment.
     */
    public RequestMessageAttachment() {
    }
}
