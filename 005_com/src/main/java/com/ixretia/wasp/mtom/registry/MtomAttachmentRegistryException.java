package com.ixretia.wasp.mtom.registry;

/**
 * Thrown when an MTOM attachment cannot be found or read.
 */
public class MtomAttachmentRegistryException extends Exception {

    /**
     * Creates the exception with a message.
     */
    public MtomAttachmentRegistryException(String message) {
        super(message);
    }

    /**
     * Creates the exception with a message and the failure that caused it.
     */
    public MtomAttachmentRegistryException(String message, Throwable cause) {
        super(message, cause);
    }
}
