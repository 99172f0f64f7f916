package org.ixretia.wasp.security.ws.conf;

/**
 * Encrypted data of a message: what is encrypted (the body, an element by id, or its content),
 * the encryption method and its properties, and the key info.
 */
public interface EncryptedDataConf extends OrderedElementConf {

    public Boolean getEncryptBody();

    public void setEncryptBody(Boolean value);

    public Boolean getEncryptElementContent();

    public void setEncryptElementContent(Boolean value);

    public String getEncryptionTargetId();

    public void setEncryptionTargetId(String value);

    public String getEncryptionMethodAlgorithm();

    public void setEncryptionMethodAlgorithm(String value);

    public PropertyConf[] getEncryptionMethodProperties();

    public void setEncryptionMethodProperties(PropertyConf[] value);

    public byte[] getIV();

    public KeyInfoConf getKeyInfo();

    public void setKeyInfo(KeyInfoConf value);

    /**
     * Creates a new, empty encryptionMethodProperty, not yet set on this one.
     */
    public PropertyConf newEncryptionMethodProperty();

    /**
     * Creates a new, empty keyInfo, not yet set on this one.
     */
    public KeyInfoConf newKeyInfo();
}
