package org.garnetor.transport;

import com.garnetor.transport.util.Headers;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A message sent over a transport: status code and headers are set first, then the body is
 * written as a stream. Closing the stream completes the message.
 */
public abstract class OutputMessage extends OutputStream
{
    /**
     * Sets the status code of the message.
     */
    public abstract void setStatusCode(int sc);

    /**
     * Sets a header of the message.
     */
    public abstract void setStringHeader(String name, String value);

    /**
     * Sets the Content-Type header.
     */
    public void setContentType(String type)
    {
        setStringHeader("Content-Type", type);
    }

    /**
     * Sets a header to an int value.
     */
    public void setIntHeader(String name, int value)
    {
        setStringHeader(name, String.valueOf(value));
    }

    /**
     * Sets a header to a date given in milliseconds.
     */
    public void setDateHeader(String name, long value)
    {
        setStringHeader(name, Headers.createDate(value));
    }

    /**
     * Makes the message multipart. A plain message accepts only null (no multipart type).
     */
    public void setMultipartType(String type) throws IOException
    {
        if (type != null)
            throw new IOException("Multipart type '" + type + "' is not supported by this message");
    }

    /**
     * Starts the next part of a multipart message. A plain message has no parts of its own: a
     * multipart wrapper (MultipartOutputMessage) writes the parts and passes the call on, so
     * nothing is done here.
     */
    public void nextPart() throws IOException
    {
    }

    /**
     * Marks the message as corrupted, so that it is not completed when closed. Does nothing here.
     */
    public void setCorrupted()
    {
    }
}
