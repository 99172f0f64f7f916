/*
 * Holds which form xenc:CipherData takes, fixed at construction, plus either a CipherValue or a
 * reference URI. setCipherValue refuses a value when the data is of reference type.
 */
package com.ixretia.wasp.security.secext.encryption;

/**
 * The xenc:CipherData: a cipher value (VALUE_TYPE) or a reference to the cipher text
 * (REFERENCE_TYPE).
 */
public class CipherData {

    public static final int VALUE_TYPE = 1;
    public static final int REFERENCE_TYPE = 2;

    private int dataType;
    private CipherValue cipherValue;
    /**
     * Package-visible so that XMLCipher.Factory can set and read it directly; it is only written
     * for REFERENCE_TYPE data.
     */
    String referenceURI;

    CipherData(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public CipherValue getCipherValue() {
        return cipherValue;
    }

    public void setCipherValue(CipherValue cipherValue) throws XMLEncryptionException {
        if (dataType != VALUE_TYPE) {
            throw new XMLEncryptionException("CipherData holds a reference, not a value");
        }
        this.cipherValue = cipherValue;
    }
}
