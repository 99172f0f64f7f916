/*
 * Computes an HMAC over the bytes of a SignedInfo with a secret key, using the algorithm held in
 * signatureAlgorithmId, and returns it as Base64 text.
 */
package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import javax.crypto.Mac;
import javax.crypto.SecretKey;

import org.garnetor.xml.security.SignatureException;

public class HmacSignatureValue extends SignatureValue {

    public HmacSignatureValue() {
        signatureAlgorithmId = "HmacSHA1"; //default
    }

    public String getSignatureValue(SignedInfo signedInfo, SecretKey secretKey)
            throws SignatureException {
        try {
            Mac mac = Mac.getInstance(signatureAlgorithmId);
            mac.init(secretKey);
            mac.update(signedInfo.getBytes());

            byte[] bytesValue = mac.doFinal();
            return new String(Base64.encode(bytesValue, false), "UTF-8");
        } catch (Exception ex) {
            // Any failure ends up here with its cause kept, such as an unknown algorithm name or a
            // key the Mac rejects.
            throw new SignatureException(
                    "Error creating Signature. "
                            + (ex.getMessage() != null ? ex.getMessage() : ""),
                    ex);
        }
    }
}
