/*
 * Implements key transport for the RSA PKCS#1 v1.5 algorithm URI of XML Encryption on top of a
 * PKCS15Cipher. One of the engineInit overloads must run first, since it creates the cipher that
 * engineWrap, engineUnwrap and engineGetBlockSize use. Wrapping encrypts the content key's encoded
 * bytes under the wrapping key. Unwrapping decrypts them and rebuilds a key object whose kind and
 * algorithm follow from the wrapped key's algorithm URI. Bulk encryption, decryption and IV-based
 * wrapping are refused with an exception.
 */
package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE;

import com.ixretia.wasp.security.secext.algorithms.JCEMapper;
import com.ixretia.wasp.security.secext.algorithms.encryption.EncryptionMethodSpi;
import com.ixretia.wasp.security.secext.algorithms.encryption.params.EncryptionMethodParams;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.utils.PRNG;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class KeyTransportImpl_RSAPKCS15_Wasp extends EncryptionMethodSpi {
    /**
     * the PKCS15 cipher we use
     */
    PKCS15Cipher _cipher = null;

    public String getRequiredProviderName() {
        return "SunJCE";
    }

    public int getImplementedAlgorithmType() {
        return TYPE_KEY_TRANSPORT;
    }

    public String getImplementedAlgorithmURI() {
        return "http://www.w3.org/2001/04/xmlenc#rsa-1_5";
    }

    public int engineGetIvLength() {
        // vector initialization is not used, return -1
        return -1;
    }

    public int engineGetBlockSize() {
        // Before engineInit there is no cipher, so the block size reads as 0.
        if (_cipher != null) {
          return this._cipher.getInputBlockSize();
        }
        return 0;
    }

    public EncryptionMethodParams engineInit(Document doc, EncryptionMethodParams params) throws XMLSecurityException {
        // The algorithm takes no parameters, so any non-null params object is rejected and null is
        // passed back unchanged.
        if (params != null) {
            throw new XMLSecurityException("empty");
        }
        _cipher = new PKCS15Cipher();
        return params;
    }

    public EncryptionMethodParams engineInit(Element encryptionMethodElem) throws XMLSecurityException {
        // Any child node of the EncryptionMethod element, including a whitespace text node, counts
        // as an init parameter and is rejected.
        if (encryptionMethodElem.getChildNodes().getLength() != 0) {
            throw new XMLSecurityException("encryption.algorithmCannotEatInitParams");
        }
        _cipher = new PKCS15Cipher();
        return null;
    }

    public byte[] engineWrap(Key contentKey, Key wrapKey) throws XMLSecurityException {
        try {
            // Initialising on every call lets one instance wrap under different keys in turn; the
            // randomness for encryption comes from PRNG.
            this._cipher.init(Cipher.ENCRYPT_MODE, wrapKey, PRNG.getInstance().getSecureRandom());
            byte bytesOfContentKey[] = contentKey.getEncoded();
            return this._cipher.encodeBlock(bytesOfContentKey, 0, bytesOfContentKey.length);
        } catch (InvalidKeyException ex) {
            throw new XMLSecurityException("Invalid Key", ex);
        } catch (IllegalBlockSizeException ex) {
            throw new XMLSecurityException("Illegal bolck size", ex);
        } catch (BadPaddingException ex) {
            throw new XMLSecurityException("Bad Padding", ex);
        }
    }

    /**
     * RSA v1.5 key transport takes no IV, so the IV variant is refused.
     */
    public byte[] engineWrap(Key contentKey, Key wrapKey, byte[] IV) throws XMLSecurityException {
        throw new XMLSecurityException("encryption.algorithmCannotUnderstandIV");
    }

    /**
     * This class only wraps and unwraps keys, so data encryption and decryption are refused.
     */
    public byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey) throws XMLSecurityException {
        throw new XMLSecurityException("encryption.algorithmCannotEncryptDecrypt");
    }

    public byte[] engineEncrypt(byte[] plaintextBytes, Key contentKey, byte[] IV) throws XMLSecurityException {
        throw new XMLSecurityException("encryption.algorithmCannotEncryptDecrypt");
    }

    public byte[] engineDecrypt(byte[] ciphertextBytes, Key contentKey) throws XMLSecurityException {
        throw new XMLSecurityException("encryption.algorithmCannotEncryptDecrypt");
    }

    public Key engineUnwrap(byte[] wrappedKey, Key wrapKey, String wrappedKeyAlgoURI) throws XMLSecurityException {
        Key contentKey = null;
        int keyType;
        try {
            // Decryption needs no randomness, so no SecureRandom is supplied.
            this._cipher.init(Cipher.DECRYPT_MODE, wrapKey, (SecureRandom) null);
            String keyAlgoID = JCEMapper.translateURItoJCEID(
                    wrappedKeyAlgoURI,this.getRequiredProviderName())
                            .getAlgorithmID();
            // The key type found here picks the branch below: secret, public or private.
            keyType = 	JCEMapper.getKeyTypeFromURI(wrappedKeyAlgoURI);
            if (keyType == JCEMapper.KEYTYPE_SECRET) {
            	byte[] secretKey = this._cipher.decodeBlock(wrappedKey, 0, wrappedKey.length);
            	// A JCE ID may carry mode and padding after a '/', and only the part before it
            	// names the key algorithm. For example, "AES/CBC/NoPadding" gives "AES". An ID
            	// that starts with '/' has index 0 and is kept whole.
            	int index = keyAlgoID.indexOf('/');
            	if (index>0) {
            		contentKey = new SecretKeySpec(secretKey, keyAlgoID.substring(0, index));
            	} else {
            		contentKey = new SecretKeySpec(secretKey, keyAlgoID);
            	}
            	
            	return contentKey;
            } else {
            	// Asymmetric keys arrive in encoded form: public keys are parsed as X.509
            	// SubjectPublicKeyInfo and private keys as PKCS#8.
            	byte[] decodedBlock = this._cipher.decodeBlock(wrappedKey, 0, wrappedKey.length);
	            try {
	            	KeyFactory kf = KeyFactory.getInstance(keyAlgoID,this.getRequiredProviderName());
		            if (keyType == JCEMapper.KEYTYPE_PUBLIC) {
		            	return kf.generatePublic(new X509EncodedKeySpec(decodedBlock));		            	
		            } else if (keyType == JCEMapper.KEYTYPE_PRIVATE) {
		            	return kf.generatePrivate(new PKCS8EncodedKeySpec(decodedBlock));
		            }
            	} catch (NoSuchProviderException ex) {
					// Provider, algorithm and key-spec failures all become InvalidKeyException,
					// which the outer catch turns into XMLSecurityException.
					throw new InvalidKeyException("Unknown key type "+ex.getMessage());
				} catch (NoSuchAlgorithmException ex) {
					throw new InvalidKeyException("Unknown key type "+ex.getMessage());
				} catch (InvalidKeySpecException ex) {
					throw new InvalidKeyException("Unknown key type "+ex.getMessage());
				}
            }
            // Reached when the key type is neither secret, public nor private.
            throw new InvalidKeyException("Unknown key type "+keyType);
        } catch (BadPaddingException ex) {
            // Padding, key and block-size failures from decryption are each reported as
            // XMLSecurityException carrying the cause.
            throw new XMLSecurityException("empty", ex);
        } catch (InvalidKeyException ex) {
            throw new XMLSecurityException("empty", ex);
        } catch (IllegalBlockSizeException ex) {
            throw new XMLSecurityException("empty", ex);
        }
    }
}
