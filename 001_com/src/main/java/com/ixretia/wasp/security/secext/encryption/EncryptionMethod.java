package com.ixretia.wasp.security.secext.encryption;

/**
 * The xenc:EncryptionMethod of an encrypted type: the algorithm URI and, for RSA-OAEP, the digest
 * method and OAEP parameters (Base64 text bytes).
 */
public class EncryptionMethod {

    private String algorithm;
    private String oaepDigestAlgorithm;
    private byte[] oaepParams;

    EncryptionMethod(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getOAEPDigestAlgorithm() {
        return oaepDigestAlgorithm;
    }

    public void setOAEPDigestAlgorithm(String digestAlgorithm) {
        this.oaepDigestAlgorithm = digestAlgorithm;
    }

    public byte[] getOAEPparams() {
        return oaepParams;
    }

    public void setOAEPparams(byte[] params) {
        this.oaepParams = params;
    }
}
