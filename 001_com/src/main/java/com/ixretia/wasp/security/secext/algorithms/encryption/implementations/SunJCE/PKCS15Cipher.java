package com.ixretia.wasp.security.secext.algorithms.encryption.implementations.SunJCE;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

/**
 * RSA with PKCS#1 v1.5 encryption padding (block type 2) over the raw RSA of RSACipher_RAW: a
 * block is 02, at least eight non-zero random bytes, 00, then the data (the leading 00 of the
 * encryption block is implied by the raw cipher).
 */
public class PKCS15Cipher {

    private RSACipher_RAW raw = new RSACipher_RAW();
    private SecureRandom random;
    private boolean encrypt;

    public void init(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        this.encrypt = opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE;
        this.random = random != null ? random : new SecureRandom();
        raw.engineInit(opmode, key, this.random);
    }

    /**
     * The most data bytes one block takes when encrypting.
     */
    public int getInputBlockSize() {
        return encrypt ? raw.engineGetBlockSize() - 10 : raw.engineGetBlockSize();
    }

    public byte[] encodeBlock(byte[] in, int offset, int length)
        throws IllegalBlockSizeException, BadPaddingException {
        int blockSize = raw.engineGetBlockSize();
        if (length > blockSize - 10) {
            throw new IllegalBlockSizeException("data too long for the RSA key");
        }
        byte[] block = new byte[blockSize];
        block[0] = 2;
        int padEnd = blockSize - length - 1;
        for (int i = 1; i < padEnd; i++) {
            byte b;
            do {
                b = (byte) random.nextInt(256);
            } while (b == 0);
            block[i] = b;
        }
        block[padEnd] = 0;
        System.arraycopy(in, offset, block, padEnd + 1, length);
        return raw.engineDoFinal(block, 0, block.length);
    }

    public byte[] decodeBlock(byte[] in, int offset, int length)
        throws IllegalBlockSizeException, BadPaddingException {
        byte[] block = raw.engineDoFinal(in, offset, length);
        if (block.length < 11 || block[0] != 2) {
            throw new BadPaddingException("not a PKCS#1 v1.5 encryption block");
        }
        int i = 1;
        while (i < block.length && block[i] != 0) {
            i++;
        }
        if (i >= block.length || i < 9) {
            throw new BadPaddingException("bad PKCS#1 v1.5 padding");
        }
        byte[] data = new byte[block.length - i - 1];
        System.arraycopy(block, i + 1, data, 0, data.length);
        return data;
    }
}
