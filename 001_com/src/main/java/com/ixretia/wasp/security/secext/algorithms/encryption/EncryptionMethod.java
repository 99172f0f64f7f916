/*
 * Binds an algorithm URI to an implementation object, found by class name in a static registry,
 * and forwards encryption, decryption, key wrap and unwrap to it. register fills the registry. The
 * constructor reads it, instantiates the named class reflectively and lets that object initialise
 * itself with the document and the parameters, keeping whatever parameters it returns. Ciphertext
 * passes through encryptB64 and decryptB64 as Base64 text, while wrap returns raw bytes.
 */
package com.ixretia.wasp.security.secext.algorithms.encryption;

import com.ixretia.wasp.security.secext.algorithms.Algorithm;
import com.ixretia.wasp.security.secext.algorithms.JCEMapper;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.Base64;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;

/**
 * An xenc:EncryptionMethod and the implementation of its algorithm (an EncryptionMethodSpi
 * registered for the URI): encrypts and decrypts data, wraps and unwraps keys.
 */
public class EncryptionMethod extends Algorithm {

    /**
     * Maps an algorithm URI to the class name of its EncryptionMethodSpi and is shared by all
     * instances. Both accessors are synchronized on the class. Registering the same URI again
     * replaces the earlier class name.
     */
    private static final Map implementations = new HashMap();

    private EncryptionMethodSpi spi;
    private EncryptionMethodParams params;

    /**
     * Registers the implementation class for an algorithm URI.
     */
    public static synchronized void register(String algorithmURI, String implementingClass) {
        implementations.put(algorithmURI, implementingClass);
    }

    private static synchronized String getImplementingClass(String algorithmURI) {
        return (String) implementations.get(algorithmURI);
    }

    public EncryptionMethod(Document doc, String algorithmURI, EncryptionMethodParams params)
        throws XMLSecurityException {
        super(doc, algorithmURI);
        // Library initialisation runs before the registry is read, so the lookup sees whatever it
        // registers.
        com.ixretia.wasp.security.secext.Init.init();
        String className = getImplementingClass(algorithmURI);
        if (className == null) {
            throw new XMLSecurityException("Unsupported encryption algorithm " + algorithmURI);
        }
        try {
            // The named class needs a public no-argument constructor and must be an
            // EncryptionMethodSpi. A missing class, a failing constructor or a wrong type
            // (ClassCastException) all surface as XMLSecurityException with the cause attached.
            spi = (EncryptionMethodSpi) Class.forName(className).newInstance();
        } catch (Exception e) {
            throw new XMLSecurityException("Cannot create the implementation of " + algorithmURI, e);
        }
        // The stored parameters are the ones the implementation returns, not necessarily those
        // passed in. A block cipher implementation, for instance, returns null.
        this.params = spi.engineInit(doc, params);
    }

    public String getBaseNamespace() {
        return "http://www.w3.org/2001/04/xmlenc#";
    }

    public String getBaseLocalName() {
        return "EncryptionMethod";
    }

    public EncryptionMethodParams getParams() {
        return params;
    }

    public boolean getUsableInEncryptedData() {
        // Only block ciphers may encrypt data; key wrap and key transport implementations answer
        // false here.
        return spi.getImplementedAlgorithmType() == EncryptionMethodSpi.TYPE_BLOCK_ENCRYPTION;
    }

    public boolean getUsableInEncryptedKey() {
        return true;
    }

    public int getIvLength() {
        return spi.engineGetIvLength();
    }

    public String encryptB64(byte[] plaintext, Key key) throws XMLSecurityException {
        return Base64.encode(spi.engineEncrypt(plaintext, key));
    }

    public String encryptB64(byte[] plaintext, Key key, byte[] iv) throws XMLSecurityException {
        return Base64.encode(spi.engineEncrypt(plaintext, key, iv));
    }

    public byte[] decryptB64(String ciphertext, Key key) throws XMLSecurityException {
        return spi.engineDecrypt(Base64.decode(ciphertext), key);
    }

    public byte[] wrap(Key contentKey, Key wrapKey) throws XMLSecurityException {
        return spi.engineWrap(contentKey, wrapKey);
    }

    public byte[] wrap(Key contentKey, Key wrapKey, byte[] iv) throws XMLSecurityException {
        return spi.engineWrap(contentKey, wrapKey, iv);
    }

    /**
     * Returns the key that the wrapped bytes hold, for the algorithm it is to be used with.
     */
    public Key unwrap(byte[] wrappedKey, Key wrapKey, String wrappedKeyAlgorithmURI) throws XMLSecurityException {
        return spi.engineUnwrap(wrappedKey, wrapKey, wrappedKeyAlgorithmURI);
    }

    /**
     * Returns the bytes as a secret key of this algorithm.
     */
    public Key createSecretKeyFromBytes(byte[] keyBytes) throws XMLSecurityException {
        // The key algorithm name is looked up from this method's own URI. Without a mapping, the
        // bytes cannot be typed as a key, so an exception is thrown instead of returning an
        // untyped key.
        String keyAlgorithm = JCEMapper.getJCEKeyAlgorithmFromURI(getAlgorithmURI());
        if (keyAlgorithm == null) {
            throw new XMLSecurityException("No secret key algorithm for " + getAlgorithmURI());
        }
        return new SecretKeySpec(keyBytes, keyAlgorithm);
    }
}
