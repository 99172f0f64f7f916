package com.ixretia.wasp.security.secext.algorithms.encryption;

import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

import java.security.Key;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The implementation of one encryption algorithm of XML Encryption, registered for its URI in
 * EncryptionMethod (Init registers those of the product).
 */
public abstract class EncryptionMethodSpi {

    /** a block cipher: encrypts data (and keys) */
    public static final int TYPE_BLOCK_ENCRYPTION = 1;
    /** a symmetric key wrap: encrypts keys only */
    public static final int TYPE_SYMMETRIC_KEY_WRAP = 2;
    /** a key transport (public key): encrypts keys only */
    public static final int TYPE_KEY_TRANSPORT = 3;

    public abstract String getImplementedAlgorithmURI();

    public abstract int getImplementedAlgorithmType();

    public abstract String getRequiredProviderName();

    /**
     * The length of the IV in bytes, -1 or 0 when none is used.
     */
    public abstract int engineGetIvLength();

    public abstract int engineGetBlockSize();

    public abstract EncryptionMethodParams engineInit(Document doc, EncryptionMethodParams params)
        throws XMLSecurityException;

    public abstract EncryptionMethodParams engineInit(Element encryptionMethodElem) throws XMLSecurityException;

    public abstract byte[] engineWrap(Key contentKey, Key wrapKey) throws XMLSecurityException;

    public abstract byte[] engineWrap(Key contentKey, Key wrapKey, byte[] IV) throws XMLSecurityException;

    public abstract byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey) throws XMLSecurityException;

    public abstract byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey, byte[] IV)
        throws XMLSecurityException;

    public abstract byte[] engineDecrypt(byte[] ciphertextBytes, Key contentKey) throws XMLSecurityException;

    public abstract Key engineUnwrap(byte[] wrappedKey, Key wrapKey, String wrappedKeyAlgoURI)
        throws XMLSecurityException;
}
