/*
 * Wraps a java.security.MessageDigest chosen from an XML signature digest-method URI. Only the
 * SHA-1 identifier is mapped, and any other URI, or a provider failure, raises SignatureException.
 */
package com.garnetor.xml.security;

import org.garnetor.xml.security.SignatureException;

public class MessageDigest {

    java.security.MessageDigest delegate = null;

    protected MessageDigest(java.security.MessageDigest d) {
        delegate = d;
    }

    public static MessageDigest getInstance(String digestMethod) throws SignatureException {
        try {
            //find the algorithm
            String algorithmId = null;
            if (digestMethod.equals("http://www.w3.org/2000/09/xmldsig#sha1")) {
                // SHA is the JCA alias for SHA-1.
                algorithmId = "SHA";
            } else {
                //TODO: other algorithms
                throw new Exception("digestMethod not implemented yet");
            }
            java.security.MessageDigest d = java.security.MessageDigest.getInstance(algorithmId);

            return new MessageDigest(d);
        } catch (Exception ex) {
            throw new SignatureException("Error creating MessageDigest. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Each call digests the whole buffer and resets the delegate, so one instance can be reused.
     */
    public byte[] digest(byte[] buf) {
        return delegate.digest(buf);
    }
}
