package com.ixretia.wasp.security.ws.iface;

import org.w3c.dom.Document;

/**
 * Sees (and may change) the DOM of a message at the WS-Security step.
 */
public interface WsSecurityDOMHandler {

    public void handle(Document message);
}
