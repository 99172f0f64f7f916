package org.ixretia.wasp.security.ws.conf;

/**
 * The WS-Security configuration of a service or client: the settings and the secured messages.
 */
public interface WSSEProviderConf extends WSSEConf {

    public SecuredMessage[] getSecuredMessages();

    public void setSecuredMessages(SecuredMessage[] value);

    /**
     * Creates a new, empty securedMessage, not yet set on this one.
     */
    public SecuredMessage newSecuredMessage();
}
