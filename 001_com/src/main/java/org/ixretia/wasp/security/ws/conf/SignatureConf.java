package org.ixretia.wasp.security.ws.conf;

/**
 * A signature of a message: methods, references (or the body) and the key info.
 */
public interface SignatureConf extends OrderedElementConf {

    public String getCanonicalizationMethod();

    public void setCanonicalizationMethod(String value);

    public String getSignatureMethod();

    public void setSignatureMethod(String value);

    public Boolean getSignBody();

    public void setSignBody(Boolean value);

    public ReferenceConf[] getReferences();

    public void setReferences(ReferenceConf[] value);

    public KeyInfoConf getKeyInfo();

    public void setKeyInfo(KeyInfoConf value);

    /**
     * Creates a new, empty reference, not yet set on this one.
     */
    public ReferenceConf newReference();

    /**
     * Creates a new, empty keyInfo, not yet set on this one.
     */
    public KeyInfoConf newKeyInfo();
}
