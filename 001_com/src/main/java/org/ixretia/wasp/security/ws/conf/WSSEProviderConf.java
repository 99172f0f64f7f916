package org.ixretia.wasp.security.ws.conf;

/**
 * The WS-Security configuration of a service or client: the settings and the secured messages.
 */
public interface WSSEProviderConf extends WSSEConf {

    public SecuredMessage[] getSecuredMessages();
}
