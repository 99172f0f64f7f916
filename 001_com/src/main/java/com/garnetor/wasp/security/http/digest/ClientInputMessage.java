package com.garnetor.wasp.security.http.digest;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.garnetor.security.ContextExpiredException;
import org.garnetor.transport.InputMessage;
import org.garnetor.transport.InputMessageWrapper;

/**
 * HttpDigest client side authentication input message filter.
 */
public class ClientInputMessage extends InputMessageWrapper
{
    ClientInterceptor.Context context=null;
    boolean initialized=false;

    /**
     * Constructor.
     *
     * @param inputMessage Underlying message.
     * @param context HttpDigest context information.
     */
    ClientInputMessage(InputMessage inputMessage, ClientInterceptor.Context context)
    {
        super(inputMessage);
        this.context=context;
    }

    /**
     * @throws IOException In case of network error.
     * @see org.garnetor.transport.InputMessage#available()
     */
    public int available() throws IOException
    {
        return super.available();
    }

    /**
     * Check server status code.
     *
     * @return Status code.
     * @throws IOException In case of network error.
     * @see org.garnetor.transport.InputMessage#getStatusCode()
     */
    public int getStatusCode() throws IOException
    {
        int statusCode=super.getStatusCode();
        if (statusCode==HttpURLConnection.HTTP_UNAUTHORIZED)
        {
            ClientInterceptor.resetContext(context.uri, context.userId);
            throw new ContextExpiredException("Server returned error code 401.\nReason: bad password, security context expired or not available.");
        }
        return statusCode;
    }

    /**
     * @see org.garnetor.transport.InputMessage#mark(int)
     */
    public void mark(int readlimit)
    {
        super.mark(readlimit);
    }

    /**
     * @see org.garnetor.transport.InputMessage#markSupported()
     */
    public boolean markSupported()
    {
        return false;
    }

    /**
     * @see org.garnetor.transport.InputMessage#read()
     */
    public int read() throws IOException
    {
        init();
        return super.read();
    }

    /**
     * @see org.garnetor.transport.InputMessage#read(byte[], int, int)
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        init();
        return super.read(b, off, len);
    }

    /**
     * @see org.garnetor.transport.InputMessage#read(byte[])
     */
    public int read(byte[] b) throws IOException
    {
        init();
        return super.read(b);
    }

    /**
     * Marks are not supported.
     * @throws IOException Marks are not supported.
     */
    public void reset() throws IOException
    {
        throw new IOException("Marks are not supported");
    }

    /**
     * @see org.garnetor.transport.InputMessage#skip(long)
     */
    public long skip(long n) throws IOException
    {
        init();
        return super.skip(n);
    }

    /**
     * Reads the response headers and updates the challenge in the context.
     *
     * @throws IOException In case of network error.
     */
    private void init() throws IOException
    {
        if (initialized)
            return;

        initialized=true;

        String challenge=getStringHeader("WWW-Authenticate");
        String peer=getStringHeader("Server");

        if (HttpURLConnection.HTTP_UNAUTHORIZED==super.getStatusCode())
            throw new RuntimeException("Wrong authentication");

        if (challenge==null || challenge.length()==0)
        {
            return;
        }
        else
            context.setChallenge(challenge, peer);
    }
}
