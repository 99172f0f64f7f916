package org.ixretia.wasp.jobs;

import java.io.IOException;

import org.garnetor.wasp.types.MessageAttachment;

/**
 * The client's view of the attachment service.
 */
public interface AttachmentsClient {
    String describe(String name, MessageAttachment attachment) throws IOException;
}
