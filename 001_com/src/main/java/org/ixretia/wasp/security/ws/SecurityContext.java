package org.ixretia.wasp.security.ws;

import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.w3c.dom.Document;

/**
 * The wsse:Security header being written or read, as its security tokens and objects see it:
 * the message document, the WS-Security namespaces in use, and the configuration of the message
 * (what is sent, or what was received).
 */
public interface SecurityContext {

    public Document getMessageDocument();

    public String getWsseNamespace();

    public String getWsuNamespace();

    public MessageConf getMessageConf();
}
