/*
 * Bundles an input message, an output message, a URI and a transport method so one object can
 * serve as a client or a server connection. The client constructor takes a prepared request and an
 * advisory response. The server constructor wraps an incoming TibrvMsg as input, leaves output
 * null and always uses POST.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.tibco.tibrv.TibrvMsg;

import java.io.IOException;
import java.util.Map;

import org.garnetor.transport.InputMessage;
import org.garnetor.transport.OutputMessage;
import org.garnetor.transport.TransportMethod;
import org.garnetor.transport.URI;
import org.garnetor.transport.client.ClientConnection;
import org.garnetor.transport.server.ServerConnection;

public class TibcoConnection implements ClientConnection, ServerConnection {

    private static final Category log = Category.getCategory(TibcoConnection.class.getName());
    
    private TransportMethod method;
    private URI uri;
    private InputMessage input;
    private OutputMessage output;

    /**
     * Client side: output is the request to send, and input is the advisory whose status code
     * reports the delivery result.
     */
    public TibcoConnection(TibcoOutputMessage request, TibcoAdvisoryInputMessage response, URI uri, TransportMethod method) {
        this.method = method;
        this.uri = uri;
        this.output = request;
        this.input = response;
    }

    /**
     * Server side: the message and the two shared maps go to TibcoInputMessage, which builds the
     * headers and the chunked body stream. Output stays null until setOutputMessage is called.
     */
    public TibcoConnection(TibrvMsg msg, int replyTimeout, URI uri, Map messagesInProgress, Map errorMessages) throws IOException {
        this.input = new TibcoInputMessage(msg, replyTimeout, messagesInProgress, errorMessages);
        this.output = null;
        this.uri = uri;

        String method = "POST";
        this.method = TransportMethod.fromString(method);
    }

    public void setTimeout(int time) throws IOException {
    }

    public InputMessage getInputMessage() {
        return input;
    }

    public void setInputMessage(InputMessage message) {
        this.input = message;
    }

    public OutputMessage getOutputMessage() {
        return output;
    }

    public void setOutputMessage(OutputMessage message) {
        this.output = message;
    }

    public TransportMethod getMethod() {
        return method;
    }

    public URI getURI() {
        return uri;
    }

    public String getClientAddress() {
        return null;
    }

    /**
     * The cast needs input to be a TibcoInputMessage, as the server constructor sets it. With the
     * advisory input from the client constructor it throws ClassCastException.
     */
    public ChunkedInputStreamOverTibco getChunkedInputStream() {
        return ((TibcoInputMessage)input).getChunkedInputStream();	
    }

}
