package com.ixretia.wasp.security.secext.algorithms;

/**
 * The digest method of a signature reference.
 */
public class MessageDigestAlgorithm {

    private String algorithmURI;

    public MessageDigestAlgorithm(String algorithmURI) {
        this.algorithmURI = algorithmURI;
    }

    public String getAlgorithmURI() {
        return algorithmURI;
    }
}
