package org.ixretia.wasp.security.ws.conf;

/**
 * The WS-Security of one message: the header (namespaces, role, mustUnderstand, timestamp) and
 * the tokens, signatures and encryption it carries.
 */
public interface MessageConf {

    public String getVersion();

    public void setVersion(String value);

    public String getWsseNamespace();

    public String getWsuNamespace();

    public String getRole();

    public void setRole(String value);

    public Boolean getMustUnderstand();

    public void setMustUnderstand(Boolean value);

    public Boolean getNoSecurityHeader();

    public Boolean getCreateTimestampHeader();

    public void setCreateTimestampHeader(Boolean value);

    public Boolean getMustUnderstandTimestampHeader();

    public String getTimestampId();

    public Boolean getSecureFault();

    public SecurityTokenConf[] getSecurityTokens();

    public void setSecurityTokens(SecurityTokenConf[] value);

    public SignatureConf[] getSignatures();

    public void setSignatures(SignatureConf[] value);

    public EncryptedKeyConf[] getEncryptedKeys();

    public void setEncryptedKeys(EncryptedKeyConf[] value);

    public EncryptedDataConf[] getEncryptedData();

    public void setEncryptedData(EncryptedDataConf[] value);

    public ReferenceListConf[] getReferenceLists();

    public void setReferenceLists(ReferenceListConf[] value);

    /**
     * Creates a new, empty securityToken, not yet set on this one.
     */
    public SecurityTokenConf newSecurityToken();

    /**
     * Creates a new, empty signature, not yet set on this one.
     */
    public SignatureConf newSignature();

    /**
     * Creates a new, empty encryptedKey, not yet set on this one.
     */
    public EncryptedKeyConf newEncryptedKey();

    /**
     * Creates a new, empty encryptedData, not yet set on this one.
     */
    public EncryptedDataConf newEncryptedData();

    /**
     * Creates a new, empty referenceList, not yet set on this one.
     */
    public ReferenceListConf newReferenceList();
}
