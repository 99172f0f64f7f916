package org.garnetor.wasp;

/**
 * A message attachment passed as a service parameter or result, kept under its older package
 * name. All behaviour is that of org.garnetor.wasp.types.MessageAttachment.
 */
public class MessageAttachment extends org.garnetor.wasp.types.MessageAttachment {
    /**
     * Creates an empty attachment.
     */
    public MessageAttachment() {
        super();
    }
}
