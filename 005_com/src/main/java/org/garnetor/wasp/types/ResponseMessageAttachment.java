package org.garnetor.wasp.types;

/**
 * An attachment received with the response only (an out parameter or result).
 */
public class ResponseMessageAttachment extends MessageAttachment {

    /**
     * Creates an empty attachment.
     */
    public ResponseMessageAttachment() {
    }
}
