package org.garnetor.xml.security;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.crypto.SecretKey;
import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;

/**
 * Creates an XML signature (a ds:Signature element) over tokenized data.
 */
public interface SignatureCreator {

    public void addTransformAlgorithm(String transformAlgorithm);

    public void setDigestMethod(String digestMethod);

    public void setCanonicalizationMethod(String canonicalizationMethod);

    public void setSignatureMethod(String signatureMethod);

    public void setKeyName(String keyName);

    public void setReferenceURI(String referenceURI);

    public void setPrefix(String prefix);

    public void setKeyContentData(QName keyContentName, Map keyContentData);

    public void addAncestorNamespace(String prefix, String value);

    public void addAncestorNamespaces(Map namespaces);

    /**
     * Signs the data with the private key; the public key goes into the KeyInfo.
     * Returns the signature element, the tokenizer on its start tag.
     */
    public Tokenizer createSignature(Tokenizer source, PrivateKey privateKey, PublicKey publicKey)
        throws SignatureException;

    /**
     * Signs the data with the private key; the certificate goes into the KeyInfo.
     */
    public Tokenizer createSignature(Tokenizer source, PrivateKey privateKey, X509Certificate certificate)
        throws SignatureException;

    /**
     * Signs the data with an HMAC of the secret key.
     */
    public Tokenizer createSignature(Tokenizer source, SecretKey secretKey) throws SignatureException;
}
