package org.ixretia.wasp.soap;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * One MIME part of a received message: its headers and its data.
 */
public interface MessagePart extends MimeHeadersSource, DataSource {

    /**
     * Returns the Content-Location header, or null.
     */
    public String getContentLocation() throws IOException;

    /**
     * Returns the Content-Id header, or null.
     */
    public String getContentId() throws IOException;

    /**
     * Frees the part's data and returns the part to its pool.
     */
    public void release();
}
