package org.ixretia.wasp.jobs;

import java.io.IOException;

import org.garnetor.wasp.types.MessageAttachment;

/**
 * A service taking a message attachment: it answers with the name given, the attachment's
 * content type and its text.
 */
public class Attachments {
    public String describe(String name, MessageAttachment attachment) throws IOException {
        return name + ":" + attachment.getContentType() + ":" + new String(attachment.getData().readAllBytes(), "UTF-8");
    }
}
