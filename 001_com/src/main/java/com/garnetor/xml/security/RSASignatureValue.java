package com.garnetor.xml.security;

/**
 * The value of an rsa-sha1 signature (PKCS#1 v1.5 with SHA-1).
 */
public class RSASignatureValue extends SignatureValue {

    public RSASignatureValue() {
        // JCA algorithm name used when signing and verifying.
        signatureAlgorithmId = "SHA1withRSA";
    }
}
