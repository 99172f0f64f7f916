package com.ixretia.wasp.security.secext.keys;

import com.ixretia.wasp.security.secext.Init;
import com.ixretia.wasp.security.secext.keys.content.KeyName;
import com.ixretia.wasp.security.secext.keys.keyresolver.KeyResolverException;

import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ds:KeyInfo; the XML security library does the work.
 */
public class KeyInfo {

    private org.apache.xml.security.keys.KeyInfo delegate;

    public KeyInfo(Document doc) {
        Init.init();
        delegate = new org.apache.xml.security.keys.KeyInfo(doc);
    }

    /**
     * Reads an existing ds:KeyInfo element.
     */
    public KeyInfo(Element element, String baseURI) throws com.ixretia.wasp.security.secext.exceptions.XMLSecurityException {
        Init.init();
        try {
            delegate = new org.apache.xml.security.keys.KeyInfo(element, baseURI);
        } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
            throw new com.ixretia.wasp.security.secext.exceptions.XMLSecurityException(e);
        }
    }

    /**
     * Wraps the KeyInfo of the library.
     */
    public KeyInfo(org.apache.xml.security.keys.KeyInfo delegate) {
        this.delegate = delegate;
    }

    public Element getElement() {
        return delegate.getElement();
    }

    public void setId(String id) {
        delegate.setId(id);
    }

    public void add(KeyName keyName) {
        delegate.add(keyName.getDelegate());
    }

    /**
     * Appends an element of another kind (e.g. wsse:SecurityTokenReference).
     */
    public void addUnknownElement(Element element) {
        delegate.addUnknownElement(element);
    }

    /**
     * Returns the public key the KeyInfo carries (key value, certificate), or null.
     */
    public PublicKey getPublicKey() throws KeyResolverException {
        try {
            return delegate.getPublicKey();
        } catch (org.apache.xml.security.keys.keyresolver.KeyResolverException e) {
            throw new KeyResolverException(e);
        }
    }

    /**
     * Returns the secret key the KeyInfo carries, or null.
     */
    public SecretKey getSecretKey() throws KeyResolverException {
        try {
            return delegate.getSecretKey();
        } catch (org.apache.xml.security.keys.keyresolver.KeyResolverException e) {
            throw new KeyResolverException(e);
        }
    }
}
