package com.ixretia.wasp.security.ws.iface;

import org.ixretia.wasp.security.ws.WSSecurityException;
import org.w3c.dom.Element;

/**
 * The wsu:Timestamp of a message.
 */
public interface WSTimestampHeader {

    public Element getTimestampElement();

    /**
     * Refuses an expired (or too old) timestamp.
     */
    public void validate() throws WSSecurityException;

    public void removeFromMessage();
}
