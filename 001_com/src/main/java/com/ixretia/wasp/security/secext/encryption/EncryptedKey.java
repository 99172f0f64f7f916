package com.ixretia.wasp.security.secext.encryption;

/**
 * An xenc:EncryptedKey and the xenc:ReferenceList of what its key encrypts.
 */
public class EncryptedKey extends EncryptedType {

    private ReferenceList referenceList;

    EncryptedKey(CipherData cipherData) {
        super(cipherData);
    }

    public ReferenceList getReferenceList() {
        return referenceList;
    }

    public void setReferenceList(ReferenceList referenceList) {
        this.referenceList = referenceList;
    }
}
