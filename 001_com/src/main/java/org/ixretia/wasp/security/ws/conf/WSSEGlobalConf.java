package org.ixretia.wasp.security.ws.conf;

/**
 * The global WS-Security preferences: the prefixes and namespaces written, and the security token
 * handlers (class names).
 */
public interface WSSEGlobalConf extends WSSEProviderConf {

    public String getWssePrefix();

    public String getWsuPrefix();

    public String getDsPrefix();

    public String getDsNamespace();

    public String getEncPrefix();

    public String getEncNamespace();

    public String[] getSecurityTokenHandlers();
}
