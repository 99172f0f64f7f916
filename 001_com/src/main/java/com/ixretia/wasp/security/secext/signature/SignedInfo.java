/*
 * Gives read access to a signature's ds:SignedInfo: its canonicalization and signature method URIs
 * and its references, fetched by position. Each item call wraps the library reference anew, and
 * library failures surface as XMLSignatureException.
 */
package com.ixretia.wasp.security.secext.signature;

/**
 * The ds:SignedInfo of a signature.
 */
public class SignedInfo {

    private org.apache.xml.security.signature.SignedInfo delegate;

    SignedInfo(org.apache.xml.security.signature.SignedInfo delegate) {
        this.delegate = delegate;
    }

    public String getCanonicalizationMethodURI() {
        return delegate.getCanonicalizationMethodURI();
    }

    public String getSignatureMethodURI() {
        return delegate.getSignatureMethodURI();
    }

    public int getLength() {
        return delegate.getLength();
    }

    public Reference item(int i) throws XMLSignatureException {
        try {
            return new Reference(delegate.item(i));
        } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
            throw new XMLSignatureException(e);
        }
    }

    /**
     * Returns what reference i gives after its transforms (known once the signature is checked).
     */
    public XMLSignatureInput getReferencedContentAfterTransformsItem(int i) throws XMLSignatureException {
        try {
            // The library input is wrapped in this layer's XMLSignatureInput, whose getNodeSet
            // gives the nodes the reference covered.
            return new XMLSignatureInput(delegate.getReferencedContentAfterTransformsItem(i));
        } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
            throw new XMLSignatureException(e);
        }
    }
}
