package org.ixretia.wasp.handler;

import javax.xml.namespace.QName;
import javax.xml.rpc.handler.GenericHandler;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.handler.MessageContext;

import org.ixretia.wasp.webservice.Current;

/**
 * A handler written in terms of the message direction: handleInput sees the messages that come
 * in (requests on a server, responses on a client) and handleOutput those that go out.
 */
public abstract class WaspGenericHandler extends GenericHandler {

    private QName[] headers = new QName[0];

    /**
     * Keeps the headers of the handler info.
     */
    public void init(HandlerInfo config) {
        super.init(config);
        if (config != null && config.getHeaders() != null) {
            headers = config.getHeaders();
        }
    }

    /**
     * Returns the headers the handler understands.
     */
    public QName[] getHeaders() {
        return headers;
    }

    /**
     * Passes the request to handleOutput on a client and to handleInput on a server.
     */
    public boolean handleRequest(MessageContext context) {
        return isClient() ? handleOutput(context) : handleInput(context);
    }

    /**
     * Passes the response to handleInput on a client and to handleOutput on a server.
     */
    public boolean handleResponse(MessageContext context) {
        return isClient() ? handleInput(context) : handleOutput(context);
    }

    /**
     * Handles an incoming message; returns false to stop the chain.
     */
    public boolean handleInput(MessageContext context) {
        return true;
    }

    /**
     * Handles an outgoing message; returns false to stop the chain.
     */
    public boolean handleOutput(MessageContext context) {
        return true;
    }

    private static boolean isClient() {
        return Current.getProcessingType() == 1;
    }
}
