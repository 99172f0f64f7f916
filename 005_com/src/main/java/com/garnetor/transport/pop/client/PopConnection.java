/*
 * Wraps a pooled POP socket as a ClientConnection for the GET method only. The constructor builds
 * the response PopMessage at once, and that message issues RETR for the socket's current message,
 * so the input message is ready when the constructor returns. The output message stays null until
 * a caller sets one.
 */
package com.garnetor.transport.pop.client;

import com.garnetor.transport.util.SocketEx;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;

/**
 * Pop connection
 */
public class PopConnection 
    implements ClientConnection
{
    /**
     * Pop socket
     */
    private SocketEx socket;

    /**
     * Endpoint
     */
    private URI endpoint;

    /**
     * Method
     */
    private TransportMethod method;

    /**
     * Response
     */
    private InputMessage response;

    /**
     * Request
     */
    private OutputMessage request;
    
    /**
     * Create new POP connection
     */
    public PopConnection(
        SocketEx socket,
        URI endpoint,
        TransportMethod method
        ) throws IOException 
    {
        // Any other method throws before any field is assigned, so the socket is never stored here
        // and stays with the caller.
        if (method == TransportMethod.GET) {
            response = new PopMessage(socket);
            request = null;
            this.socket = socket;
            this.endpoint = endpoint;
            this.method = method;
        } else {
            throw new IOException("Method " + method + " isn't supported for POP transport");
        }
    }

    public void setTimeout(int time)
        throws IOException
    {
        // Applies to the socket the PopMessage is reading from, so it also affects reads of the
        // response body.
        socket.setTimeout(time);
    }
    
    public InputMessage getInputMessage() 
    {
        return response;
    }
    
    public void setInputMessage(InputMessage message) 
    {
        response = message;
    }
    
    public OutputMessage getOutputMessage() 
    {
        return request;
    }
    
    public void setOutputMessage(OutputMessage message) 
    {
        request = message;
    }
    
    public TransportMethod getMethod() 
    {
        return method;
    }
    
    public URI getURI() 
    {
        return endpoint;
    }
}
