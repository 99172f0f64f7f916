package com.ixretia.wasp.security.ws.impl;

import java.security.spec.AlgorithmParameterSpec;

/**
 * Parameters of the P_SHA-1 key derivation of a password (PWDPSHA1Generator): the secret, the
 * label, the seed and the key size in bytes.
 */
public class PWDPSHA1ParameterSpec implements AlgorithmParameterSpec {

    private byte[] secret;
    private String label;
    private byte[] seed;
    private int keySize;

    public PWDPSHA1ParameterSpec(byte[] secret, String label, byte[] seed, int keySize) {
        this.secret = secret;
        this.label = label;
        this.seed = seed;
        this.keySize = keySize;
    }

    public byte[] getSecret() {
        return secret;
    }

    public String getLabel() {
        return label;
    }

    public byte[] getSeed() {
        return seed;
    }

    public int getKeySize() {
        return keySize;
    }
}
