package org.ixretia.wasp.security.ws.conf;

/**
 * An encrypted key of a message: its key transport method and properties, the key info of the
 * key that encrypts it, and the references to the data it encrypts.
 */
public interface EncryptedKeyConf extends OrderedElementConf {

    public String getEncryptionMethodAlgorithm();

    public void setEncryptionMethodAlgorithm(String value);

    public PropertyConf[] getEncryptionMethodProperties();

    public void setEncryptionMethodProperties(PropertyConf[] value);

    public byte[] getIV();

    public byte[] getEncodedStoredKey();

    public KeyInfoConf getKeyInfo();

    public void setKeyInfo(KeyInfoConf value);

    public EncryptionReferenceConf[] getReferences();

    public void setReferences(EncryptionReferenceConf[] value);

    /**
     * Creates a new, empty encryptionMethodProperty, not yet set on this one.
     */
    public PropertyConf newEncryptionMethodProperty();

    /**
     * Creates a new, empty keyInfo, not yet set on this one.
     */
    public KeyInfoConf newKeyInfo();

    /**
     * Creates a new, empty reference, not yet set on this one.
     */
    public EncryptionReferenceConf newReference();
}
