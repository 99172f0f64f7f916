package org.ixretia.wasp.webservice;

import org.garnetor.xmlrpc.Message;

/**
 * A service that processes the request message as XML, without mapping it to Java calls.
 */
public interface XMLService {
    /**
     * Processes one request message.
     *
     * @param message the request message
     */
    void process(Message message);
}
