/*
 * Derives secret key bytes from a shared secret, a label and a seed, using the HMAC-SHA1 expansion
 * known from TLS as P_SHA1. engineInit builds seed = UTF-8 label followed by the seed bytes and
 * sets A(0) to it. Each new 20-byte output block is HMAC(secret, A(i) + seed), where A(i) =
 * HMAC(secret, A(i-1)). getByte hands out block bytes one by one. The chain state survives between
 * generateKey calls, so a second key continues the same stream until init is called again.
 */
package com.ixretia.wasp.security.ws.impl;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.garnetor.util.RuntimeWrappedException;

/**
 * @exclude_from_jsdoc
 */
public final class PWDPSHA1Generator extends KeyGeneratorSpi {
    /**
     * Key lengths in bytes. A 24-byte key needs two 20-byte HMAC-SHA1 blocks: it takes all of the
     * first block and 4 bytes of the second.
     */
    public static final int TRIPLEDES_KEY_LENGTH = 24;
    public static final int WSE20SP1_KEY_LENGTH = 16;
    private static final String HMACSHA1 = "HmacSHA1";
    private byte[] secret;
    private String label;
    private byte[] seed;
    private int keySize;
    private Mac mac = null;
    private SecretKey macInit = null;
    /**
     * Current A(i) value of the HMAC chain.
     */
    private byte[] aValue;
    /**
     * Current output block. It starts empty so that the first getByte call computes a block.
     */
    private byte[] chunk = new byte[0];
    /**
     * Position of the next unread byte in chunk.
     */
    private int index = 0;

    public PWDPSHA1Generator() {
        super();
    }

    /**
     * Only initialisation with a PWDPSHA1ParameterSpec is supported; the other init forms throw.
     */
    protected void engineInit(SecureRandom random) {
        throw new UnsupportedOperationException();
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
            throws InvalidAlgorithmParameterException {
        if (!(params instanceof PWDPSHA1ParameterSpec)) {
            throw new InvalidAlgorithmParameterException();
        }

        PWDPSHA1ParameterSpec spec = (PWDPSHA1ParameterSpec) params;

        this.secret = spec.getSecret();
        this.label = spec.getLabel();
        this.keySize = spec.getKeySize();
        byte[] seedB = spec.getSeed();

        try {
            this.mac = Mac.getInstance(HMACSHA1);
            // The shared secret becomes the HMAC key for every step of the chain.
            this.macInit = new SecretKeySpec(this.secret, HMACSHA1);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeWrappedException(e);
        }

        // concatenate label and seed
        byte[] labelB = new byte[0];
        try {
            labelB = this.label.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeWrappedException(e);
        }
        this.seed = new byte[labelB.length + seedB.length];
        // seed = label + seed
        System.arraycopy(labelB, 0, this.seed, 0, labelB.length);
        System.arraycopy(seedB, 0, this.seed, labelB.length, seedB.length);
        // Resetting A, chunk and index here means each init restarts the derivation from A(0).
        this.aValue = this.seed;
        this.chunk = new byte[0];
        this.index = 0;
    }

    protected void engineInit(int keysize, SecureRandom random) {
        throw new UnsupportedOperationException();
    }

    /**
     * Fills keySize bytes from the running stream. With keySize 24, the first 20 bytes come from
     * one block and the last 4 from the next; the remaining 16 bytes of that block stay for a
     * later call. The key is tagged HmacSHA1 whatever its later use.
     */
    protected SecretKey engineGenerateKey() {

        int keyByteArrayIndex = 0;
        int keyLength = this.keySize;
        byte[] keyBytes = new byte[keyLength];

        while (keyByteArrayIndex < keyLength) {
            try {
                keyBytes[keyByteArrayIndex++] = getByte();
            } catch (Exception e) {
                throw new RuntimeWrappedException(e);
            }
        }

        return new SecretKeySpec(keyBytes, HMACSHA1);
    }

    private byte getByte() throws NoSuchAlgorithmException, InvalidKeyException {
        // A new block is computed only when the current one is used up.
        if (this.index >= this.chunk.length) {
            byte[] dataK = this.seed;
            this.mac.reset();
            // The Mac is re-initialised with the same key before each computation, so earlier
            // state cannot leak into the next digest.
            this.mac.init(this.macInit);
            this.aValue = this.mac.doFinal(this.aValue);

            this.mac.reset();
            // next chunk = mac(A[i+1] + seed)
            byte[] data = new byte[this.aValue.length + dataK.length];
            System.arraycopy(this.aValue, 0, data, 0, this.aValue.length);
            System.arraycopy(dataK, 0, data, this.aValue.length, dataK.length);
            this.chunk = this.mac.doFinal(data);
            this.index = 0;
        }
        return this.chunk[index++];
    }

    /**
     * Public entry points that call the engine methods directly. The random source is passed as
     * null because engineInit does not read it.
     */
    public void init(AlgorithmParameterSpec params)
            throws InvalidAlgorithmParameterException {
        engineInit(params, null);
    }

    public SecretKey generateKey() {
        return engineGenerateKey();
    }
}
