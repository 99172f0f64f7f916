/*
 * Holds the fields common to encrypted data and encrypted keys. The cipher data is fixed by the
 * constructor. Id, Type, the encryption method and the key info are optional and set later, with
 * null meaning absent, which is how XMLCipher.Factory decides what to read or write.
 */
package com.ixretia.wasp.security.secext.encryption;

import com.ixretia.wasp.security.secext.keys.KeyInfo;

/**
 * What xenc:EncryptedData and xenc:EncryptedKey share: Id, Type, the encryption method, the key
 * info and the cipher data.
 */
public abstract class EncryptedType {

    private String id;
    private String type;
    private EncryptionMethod encryptionMethod;
    private KeyInfo keyInfo;
    /**
     * Never replaced after construction; XMLCipher.Factory refuses a null one when it builds from
     * parts.
     */
    private CipherData cipherData;

    protected EncryptedType(CipherData cipherData) {
        this.cipherData = cipherData;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public EncryptionMethod getEncryptionMethod() {
        return encryptionMethod;
    }

    public void setEncryptionMethod(EncryptionMethod encryptionMethod) {
        this.encryptionMethod = encryptionMethod;
    }

    public KeyInfo getKeyInfo() {
        return keyInfo;
    }

    public void setKeyInfo(KeyInfo keyInfo) {
        this.keyInfo = keyInfo;
    }

    public CipherData getCipherData() {
        return cipherData;
    }
}
