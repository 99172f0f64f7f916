package org.ixretia.wasp.security.ws.conf;

/**
 * The global WS-Security preferences: the prefixes and namespaces written, and the security token
 * handlers (class names).
 */
public interface WSSEGlobalConf extends WSSEProviderConf {

    public String getWssePrefix();

    public void setWssePrefix(String value);

    public String getWsuPrefix();

    public void setWsuPrefix(String value);

    public String getDsPrefix();

    public void setDsPrefix(String value);

    public String getDsNamespace();

    public void setDsNamespace(String value);

    public String getEncPrefix();

    public void setEncPrefix(String value);

    public String getEncNamespace();

    public void setEncNamespace(String value);

    public String[] getSecurityTokenHandlers();

    public void setSecurityTokenHandlers(String[] value);
}
