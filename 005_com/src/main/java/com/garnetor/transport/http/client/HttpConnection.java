/*
 * Pairs an outgoing request with its response over one pooled socket for a single HTTP exchange.
 * The constructor builds both through overridable factory methods, handing the response the
 * request it belongs to, and keeps the socket, endpoint and method for the accessors. Callers read
 * or replace the two messages through the getters and setters.
 */
package com.garnetor.transport.http.client;

import com.garnetor.transport.util.SocketEx;

import java.io.IOException;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;

public class HttpConnection implements ClientConnection {
    private SocketEx socket;
    private URI endpoint;
    private TransportMethod method;
    private InputMessage response;
    private OutputMessage request;

    public HttpConnection(SocketEx socket,
                          URI endpoint,
                          TransportMethod method,
                          boolean requestChunking)
            throws IOException {

        // Every request is built with checkResponse false; GET and DELETE create their response
        // with finishRequest true, POST and PUT with false. Any other method, null included,
        // throws IOException.
        if (method == TransportMethod.POST) {
            request = newHttpRequest(socket, endpoint, method, requestChunking, false);
            response = newHttpResponse(socket, (HttpRequest) request, false);

        } else if (method == TransportMethod.GET) {
            request = newHttpRequest(socket, endpoint, method, requestChunking, false);
            response = newHttpResponse(socket, (HttpRequest) request, true);

        } else if (method == TransportMethod.PUT) {
            request = newHttpRequest(socket, endpoint, method, requestChunking, false);
            response = newHttpResponse(socket, (HttpRequest) request, false);
        } else if (method == TransportMethod.DELETE) {
            request = newHttpRequest(socket, endpoint, method, requestChunking, false);
            response = newHttpResponse(socket, (HttpRequest) request, true);
        } else {
            throw new IOException("Method " + method
                                   + " isn't supported for HTTP transport");
        }

        this.socket = socket;
        this.endpoint = endpoint;
        this.method = method;
    }

    /**
     * Overridable so subclasses can supply their own request type; the response factory below
     * receives the request created here.
     */
    protected HttpRequest newHttpRequest(SocketEx socket,
                                         URI endpoint,
                                         TransportMethod method,
                                         boolean chunking,
                                         boolean checkResponse)
        throws IOException {

        return new HttpRequest(socket, endpoint, method, chunking, checkResponse);
    }

    protected HttpResponse newHttpResponse(SocketEx socket,
                                           HttpRequest request,
                                           boolean finishRequest) {

        return new HttpResponse(socket, request ,finishRequest);
    }

    /**
     * Changes the timeout on the underlying pooled socket.
     */
    public void setTimeout(int time) throws IOException {
        socket.setTimeout(time);
    }

    public InputMessage getInputMessage() {
        return response;
    }

    public void setInputMessage(InputMessage message) {
        this.response = message;
    }

    public OutputMessage getOutputMessage() {
        return request;
    }

    public void setOutputMessage(OutputMessage message) {
        this.request = message;
    }

    public TransportMethod getMethod() {
        return method;
    }

    public URI getURI() {
        return endpoint;
    }
}
