package org.garnetor.transport;

import com.garnetor.transport.util.Headers;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

/**
 * A message received over a transport: its body is read as a stream, its status code and headers
 * through the methods below. Header names are case insensitive.
 */
public abstract class InputMessage extends InputStream
{
    /**
     * Returns the status code of the message, or -1 if it has none.
     */
    public abstract int getStatusCode() throws IOException;

    /**
     * Returns the names of the message headers.
     */
    public abstract Set getHeaderNames() throws IOException;

    /**
     * Returns the value of the header, or null if it is absent.
     */
    public abstract String getStringHeader(String name) throws IOException;

    /**
     * Returns the Content-Type header.
     */
    public String getContentType() throws IOException
    {
        return getStringHeader("Content-Type");
    }

    /**
     * Returns the header as an int, or -1 if it is absent.
     */
    public int getIntHeader(String name) throws IOException
    {
        String value = getStringHeader(name);
        if (value == null)
            return -1;
        return Integer.parseInt(value.trim());
    }

    /**
     * Returns the header as a date in milliseconds, or -1 if it is absent or not a date.
     */
    public long getDateHeader(String name) throws IOException
    {
        return Headers.parseDate(getStringHeader(name));
    }

    /**
     * Returns the multipart type of the message; a plain message has none and returns null.
     */
    public String getMultipartType() throws IOException
    {
        return null;
    }

    /**
     * Moves to the next part of a multipart message; a plain message has no more parts.
     */
    public boolean nextPart() throws IOException
    {
        return false;
    }
}
