package org.ixretia.wasp.security.ws.conf;

/**
 * An element of the wsse:Security header that is processed in its order (tokens, signatures,
 * encryption); its wsu:Id names it.
 */
public interface OrderedElementConf {

    public Integer getOrder();

    public void setOrder(Integer value);

    public String getWsuId();

    public void setWsuId(String value);
}
