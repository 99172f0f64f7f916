package com.ixretia.wasp.security.secext.algorithms.encryption.params;

/**
 * Parameters of RSA-OAEP: the digest method URI and the optional OAEP parameter bytes.
 */
public class OAEPParams extends EncryptionMethodParams {

    private String digestMethodURI;
    private byte[] oaepParamBytes;

    public OAEPParams(String digestMethodURI, byte[] oaepParamBytes) {
        this.digestMethodURI = digestMethodURI;
        this.oaepParamBytes = oaepParamBytes;
    }

    public String getDigestMethodURI() {
        return digestMethodURI;
    }

    public byte[] getOAEPParamBytes() {
        return oaepParamBytes;
    }
}
