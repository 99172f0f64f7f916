package org.ixretia.wasp.security.ws.conf;

/**
 * The WS-Security of the messages of the named methods (all methods when none is named).
 */
public interface SecuredMessage {

    public String[] getMethodNames();

    public void setMethodNames(String[] value);

    public MessageConf getMessageConf();

    public void setMessageConf(MessageConf value);

    /**
     * Creates a new, empty messageConf, not yet set on this one.
     */
    public MessageConf newMessageConf();
}
