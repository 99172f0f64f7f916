/*
 * Runs single-block RSA with PKCS#1 v1.5 padding through an RSACipher. init picks the direction,
 * computes the modulus length in bytes and sets up the cipher. encodeBlock and decodeBlock then
 * each push one block through it. init must be called before either block method, since the cipher
 * and the modulus length are set only there.
 */
package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE;

import com.garnetor.security.rsa.RSACipher;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.interfaces.RSAKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA with PKCS#1 v1.5 encryption padding (block type 2), one block at a time; the padding and
 * the RSA are done by {@link RSACipher}.
 */
public class PKCS15Cipher {

    private RSACipher cipher;
    private int modulusBytes;
    private boolean encrypt;

    public void init(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        // Wrap counts as encryption; every other mode, including decrypt and unwrap, counts as
        // decryption.
        this.encrypt = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE;
        if (!(key instanceof RSAKey)) {
            throw new InvalidKeyException("not an RSA key");
        }
        // The modulus length is rounded up to whole bytes: a 2048-bit modulus gives 256 and a
        // 1025-bit one gives 129.
        modulusBytes = (((RSAKey) key).getModulus().bitLength() + 7) / 8;
        try {
            cipher = RSACipher.getInstance();
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key,
                random != null ? random : new SecureRandom());
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new InvalidKeyException(e.toString());
        }
    }

    /**
     * The most data bytes one block takes when encrypting.
     */
    public int getInputBlockSize() {
        // When encrypting, 11 bytes are reserved for the padding, so a 256-byte modulus takes at
        // most 245 data bytes. When decrypting, a block is the whole modulus length.
        return encrypt ? modulusBytes - 11 : modulusBytes;
    }

    public byte[] encodeBlock(byte[] in, int offset, int length)
        throws IllegalBlockSizeException, BadPaddingException {
        if (length > modulusBytes - 11) {
            throw new IllegalBlockSizeException("data too long for the RSA key");
        }
        return doFinal(in, offset, length);
    }

    public byte[] decodeBlock(byte[] in, int offset, int length)
        throws IllegalBlockSizeException, BadPaddingException {
        return doFinal(in, offset, length);
    }

    private byte[] doFinal(byte[] in, int offset, int length)
        throws IllegalBlockSizeException, BadPaddingException {
        // Copies just the requested range so that the cipher sees exactly one block.
        byte[] data = new byte[length];
        System.arraycopy(in, offset, data, 0, length);
        try {
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            // Other security exceptions from the cipher surface as padding failures, so callers
            // only deal with the two declared exception types.
            throw new BadPaddingException(e.toString());
        }
    }
}
