package org.ixretia.wasp.soap;

import java.io.IOException;
import java.util.Iterator;

import org.garnetor.xml.Tokenizer;

/**
 * A received message split into its XML part and its attachments, read from the transport as
 * they are needed.
 */
public interface MessageSource extends MimeHeadersSource {

    /**
     * Returns the protocol of the message, such as "soap11" or "soap12".
     */
    public String getXMLProtocol();

    /**
     * Returns a tokenizer over the XML part.
     */
    public Tokenizer getXMLPartTokenizer();

    /**
     * Returns the XML part.
     */
    public MessagePart getXMLPart();

    /**
     * Returns all parts, the XML part first.
     */
    public Iterator getParts() throws IOException;

    /**
     * Returns the parts after the XML part.
     */
    public Iterator getPartsWithoutXMLPart() throws IOException;

    /**
     * Returns the MIME type of the attachments (for example multipart/related), or null.
     */
    public String getAttachmentType();

    /**
     * With autoClose set, the source closes itself once its streams are read and closed, and
     * then tells the listener.
     */
    public void setAutoClose(boolean autoClose, AutoCloseListener autoCloseListener);

    /**
     * Reads the rest of the input into the source, so it no longer depends on the transport.
     */
    public void cache();

    /**
     * Frees the source and returns it to its pool.
     */
    public void release();
}
