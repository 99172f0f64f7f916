package com.ixretia.wasp.security.secext.encryption;

/**
 * The xenc:CipherValue: the Base64 text of the cipher text, as bytes.
 */
public class CipherValue {

    private byte[] value;

    CipherValue(String value) {
        this.value = value.getBytes();
    }

    public byte[] getValue() {
        return value;
    }
}
