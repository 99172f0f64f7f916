package org.ixretia.wasp.soap;

import java.io.IOException;

import javax.xml.soap.SOAPException;

import org.garnetor.transport.OutputMessage;

/**
 * The product's side of an attachment part: the received part behind it and how it is written.
 */
public interface AttachmentPartInternal {

    /**
     * Returns the received part the attachment reads from, or null for a new attachment.
     */
    public MessagePart getMessagePart();

    /**
     * Writes the attachment's headers and content as the current part of the output message.
     */
    public void writeTo(OutputMessage om, byte[] buffer) throws SOAPException, IOException;
}
