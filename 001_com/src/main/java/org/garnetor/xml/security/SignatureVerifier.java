package org.garnetor.xml.security;

import java.security.cert.Certificate;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;

/**
 * Checks an XML signature against the data it signs.
 */
public interface SignatureVerifier {

    public void setKeyContentData(QName keyContentName, Map keyContentData);

    /**
     * Checks a detached signature (tokenizer on ds:Signature) over the source data with the key
     * of its KeyInfo.
     */
    public boolean verify(Tokenizer signature, Tokenizer source);

    /**
     * Checks a signature made with a secret key.
     */
    public boolean verify(Tokenizer signature, Tokenizer source, SecretKey secretKey);

    /**
     * Checks the signature found inside the source document.
     */
    public boolean verifyEnvelopedSignature(Tokenizer source);

    /**
     * Returns the certificates of the KeyInfo of the signature last checked, or null.
     */
    public Certificate[] getCertificates();
}
