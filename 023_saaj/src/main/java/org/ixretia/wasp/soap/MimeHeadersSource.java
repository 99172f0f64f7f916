package org.ixretia.wasp.soap;

import java.io.IOException;
import java.util.Set;

/**
 * Read access to the MIME headers of a received message or message part. Header names are
 * matched without regard to case.
 */
public interface MimeHeadersSource {

    /** The name of the Content-Type header in lower case. */
    public static final String CONTENT_TYPE_HEADER_LC = "content-type";

    /**
     * Returns the value of the named header, or null.
     */
    public String getMimeHeader(String name) throws IOException;

    /**
     * Returns the names of all headers.
     */
    public Set getHeaderNames() throws IOException;

    /**
     * Returns the Content-Type header.
     */
    public String getContentType();
}
