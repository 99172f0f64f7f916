package org.garnetor.wasp;

/**
 * A message attachment returned with the response only, kept under its older package name.
 */
public class ResponseMessageAttachment extends MessageAttachment {
    /**
     * Creates an empty attachment.
     */
    public ResponseMessageAttachment() {
        super();
    }
}
