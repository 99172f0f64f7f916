/*
 * The EncryptedType for encrypted content; it adds nothing to the shared fields.
 */
package com.ixretia.wasp.security.secext.encryption;

/**
 * An xenc:EncryptedData.
 */
public class EncryptedData extends EncryptedType {

    EncryptedData(CipherData cipherData) {
        super(cipherData);
    }
}
