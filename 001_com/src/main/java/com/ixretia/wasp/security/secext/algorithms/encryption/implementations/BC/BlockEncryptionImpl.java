/*
 * Encrypts with an IV-based JCE block cipher, writing the IV in front of the cipher output;
 * decryption reads the IV back from that front. The Cipher is looked up once, lazily, from the JCE
 * name that JCEMapper gives for the subclass's URI and provider, falling back to any installed
 * provider. It is then shared by all calls on the same instance, and each call re-initialises it.
 * Wrapping encrypts a key's encoded bytes as data. Unwrapping decrypts them into a SecretKeySpec
 * of the wrapped key's algorithm.
 */
package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.BC;

import com.ixretia.wasp.security.secext.algorithms.JCEMapper;
import com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethodSpi;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.PRNG;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A CBC block cipher of XML Encryption through JCE: the cipher text is the IV followed by the
 * encrypted, padded data. The subclass gives the algorithm URI, the IV length and the provider.
 */
public abstract class BlockEncryptionImpl extends EncryptionMethodSpi {

    /**
     * Created on first use by getCipher and kept afterwards; every encrypt or decrypt
     * re-initialises it with its own key and IV.
     */
    private Cipher cipher;

    public int getImplementedAlgorithmType() {
        return TYPE_BLOCK_ENCRYPTION;
    }

    private String getJCEName() throws XMLSecurityException {
        JCEMapper.ProviderIdClass id = JCEMapper.translateURItoJCEID(getImplementedAlgorithmURI(), getRequiredProviderName());
        if (id == null) {
            throw new XMLSecurityException("No JCE algorithm for " + getImplementedAlgorithmURI());
        }
        return id.getAlgorithmID();
    }

    private Cipher getCipher() throws XMLSecurityException {
        if (cipher == null) {
            try {
                String name = getJCEName();
                try {
                    cipher = Cipher.getInstance(name, getRequiredProviderName());
                } catch (java.security.NoSuchProviderException e) {
                    cipher = Cipher.getInstance(name);
                }
            } catch (XMLSecurityException e) {
                // Rethrown unchanged so that the message from getJCEName is not wrapped a second
                // time.
                throw e;
            } catch (Exception e) {
                throw new XMLSecurityException("Cannot get the cipher of " + getImplementedAlgorithmURI(), e);
            }
        }
        return cipher;
    }

    public int engineGetBlockSize() {
        try {
            return getCipher().getBlockSize();
        } catch (XMLSecurityException e) {
            // If the cipher cannot be obtained, the block size is reported as 0 rather than
            // thrown.
            return 0;
        }
    }

    public EncryptionMethodParams engineInit(Document doc, EncryptionMethodParams params) throws XMLSecurityException {
        // Block ciphers take no parameters, so any non-null params is refused.
        if (params != null) {
            throw new XMLSecurityException("encryption.algorithmCannotEatInitParams");
        }
        // Fetching the cipher here makes an unsupported algorithm fail when the EncryptionMethod
        // is constructed, not at the first encryption.
        getCipher();
        return null;
    }

    public EncryptionMethodParams engineInit(Element encryptionMethodElem) throws XMLSecurityException {
        getCipher();
        return null;
    }

    public byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey) throws XMLSecurityException {
        // A fresh random IV of the subclass's length is made for each call. For example, a 16-byte
        // IV with 20 plaintext bytes, under a cipher padding to 16-byte blocks, yields 16 + 32 =
        // 48 bytes.
        byte[] iv = new byte[engineGetIvLength()];
        PRNG.getInstance().getSecureRandom().nextBytes(iv);
        return engineEncrypt(plaintextBytes, contentKey, iv);
    }

    public byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey, byte[] IV) throws XMLSecurityException {
        try {
            Cipher c = getCipher();
            c.init(Cipher.ENCRYPT_MODE, toCipherKey(contentKey), new IvParameterSpec(IV));
            byte[] encrypted = c.doFinal(plaintextBytes);
            // Layout is the IV bytes first, then the cipher output, which is exactly what
            // engineDecrypt splits apart.
            byte[] result = new byte[IV.length + encrypted.length];
            System.arraycopy(IV, 0, result, 0, IV.length);
            System.arraycopy(encrypted, 0, result, IV.length, encrypted.length);
            return result;
        } catch (XMLSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLSecurityException("Encryption failed", e);
        }
    }

    public byte[] engineDecrypt(byte[] ciphertextBytes, Key contentKey) throws XMLSecurityException {
        try {
            int ivLength = engineGetIvLength();
            // This only checks that the IV fits. A text of exactly IV length leaves zero bytes for
            // doFinal.
            if (ciphertextBytes.length < ivLength) {
                throw new XMLSecurityException("Cipher text shorter than its IV");
            }
            Cipher c = getCipher();
            // The first ivLength bytes are the IV; everything after them is passed to doFinal as
            // cipher output.
            c.init(Cipher.DECRYPT_MODE, toCipherKey(contentKey), new IvParameterSpec(ciphertextBytes, 0, ivLength));
            return c.doFinal(ciphertextBytes, ivLength, ciphertextBytes.length - ivLength);
        } catch (XMLSecurityException e) {
            throw e;
        } catch (Exception e) {
            throw new XMLSecurityException("Decryption failed", e);
        }
    }

    public byte[] engineWrap(Key contentKey, Key wrapKey) throws XMLSecurityException {
        // Wrapping is plain encryption of the key's encoded form under a new random IV, so the
        // wrapped form has the same IV-first layout.
        return engineEncrypt(contentKey.getEncoded(), wrapKey);
    }

    public byte[] engineWrap(Key contentKey, Key wrapKey, byte[] IV) throws XMLSecurityException {
        return engineEncrypt(contentKey.getEncoded(), wrapKey, IV);
    }

    public Key engineUnwrap(byte[] wrappedKey, Key wrapKey, String wrappedKeyAlgoURI) throws XMLSecurityException {
        byte[] keyBytes = engineDecrypt(wrappedKey, wrapKey);
        String keyAlgorithm = JCEMapper.getJCEKeyAlgorithmFromURI(wrappedKeyAlgoURI);
        if (keyAlgorithm == null) {
            throw new XMLSecurityException("Unknown key algorithm " + wrappedKeyAlgoURI);
        }
        // The decrypted bytes are typed by the wrapped key's URI, not by this cipher's URI.
        return new SecretKeySpec(keyBytes, keyAlgorithm);
    }

    /* a raw secret key of the cipher's key algorithm */
    private Key toCipherKey(Key key) {
        // A key whose algorithm name differs from the cipher's key algorithm is re-typed from its
        // raw bytes so that Cipher.init accepts it. A key with no encoding, or a cipher with no
        // key mapping, passes through unchanged.
        String keyAlgorithm = JCEMapper.getJCEKeyAlgorithmFromURI(getImplementedAlgorithmURI());
        if (keyAlgorithm != null && key.getEncoded() != null && !keyAlgorithm.equals(key.getAlgorithm())) {
            return new SecretKeySpec(key.getEncoded(), keyAlgorithm);
        }
        return key;
    }
}
