/*
 * Wraps a client request's output message so the HTTP digest Authorization header is set before
 * the first write, flush or close reaches the wrapped message. The header comes from the
 * ClientInterceptor.Context shared for one URI and user, and the initialized flag keeps it to one
 * header per message.
 */
package com.garnetor.wasp.security.http.digest;

import java.io.IOException;

import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.OutputMessageWrapper;

/**
 * HttpDigest client side authentication output message filter.
 */
public class ClientOutputMessage extends OutputMessageWrapper
{
    ClientInterceptor.Context context=null;
    /**
     * Set before the header is built, so init does its work at most once per message.
     */
    boolean initialized=false;

    /**
     * Constructor.
     *
     * @param message Underlying OutputMessage.
     * @param context Client side HttpDigest authentication context.
     */
    public ClientOutputMessage(OutputMessage message, ClientInterceptor.Context context)
    {
        super(message);
        this.context=context;
    }

    /**
     * @see org.garnetor.transport.OutputMessage#write(int)
     */
    public void write(int b) throws IOException
    {
        if (!initialized)
            init();

        super.write(b);
    }


    /**
     * @see org.garnetor.transport.OutputMessage#write(byte[])
     */
    public void write(byte[] b) throws IOException
    {
        if (!initialized)
            init();

        super.write(b);
    }

    /**
     * @see org.garnetor.transport.OutputMessage#write(byte[], int, int)
     */
    public void write(byte[] b, int off, int len) throws IOException
    {
        if (!initialized)
            init();

        super.write(b, off, len);
    }

    /**
     * @see org.garnetor.transport.OutputMessage#flush()
     */
    public void flush() throws IOException
    {
        if (!initialized)
            init();

        super.flush();
    }

    /**
     * @see org.garnetor.transport.OutputMessage#close()
     */
    public void close() throws IOException
    {
        if (!initialized)
            init();

        super.close();
    }

    /**
     * Sets Authorization: HTTP header to request.
     */
    private void init()
    {
        if (initialized)
            return;

        initialized=true;

        // getAuthorization raises the shared nonce count first, so the first message on a
        // challenge carries count 1 and the next one 2, as the server expects.
        String auth = context.getAuthorization().toString();

        super.setStringHeader("Authorization", auth);
    }

}
