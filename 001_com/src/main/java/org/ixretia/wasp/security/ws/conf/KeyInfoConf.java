package org.ixretia.wasp.security.ws.conf;

/**
 * How a signature or encryption names its key: the security token (by its wsu:Id) and how the
 * token is referred to (securityTokenMode: reference, keyidentifier, keyname, issuerserial, ...).
 */
public interface KeyInfoConf {

    public String getWsuId();

    public void setWsuId(String value);

    public String getSecurityTokenId();

    public void setSecurityTokenId(String value);

    public String getSecurityTokenMode();

    public void setSecurityTokenMode(String value);

    public String getExternalSecurityTokenMode();

    public void setExternalSecurityTokenMode(String value);

    public String getStrWsuId();

    public void setStrWsuId(String value);
}
