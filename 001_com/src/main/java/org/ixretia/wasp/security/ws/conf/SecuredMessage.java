package org.ixretia.wasp.security.ws.conf;

/**
 * The WS-Security of the messages of the named methods (all methods when none is named).
 */
public interface SecuredMessage {

    public String[] getMethodNames();

    public MessageConf getMessageConf();
}
