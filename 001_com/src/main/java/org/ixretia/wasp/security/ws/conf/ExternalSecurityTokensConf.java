package org.ixretia.wasp.security.ws.conf;

/**
 * Security tokens known beforehand (not carried in the message).
 */
public interface ExternalSecurityTokensConf {

    public SecurityTokenConf[] getSecurityTokens();

    public void setSecurityTokens(SecurityTokenConf[] value);

    /**
     * Creates a new, empty securityToken, not yet set on this one.
     */
    public SecurityTokenConf newSecurityToken();
}
