package com.ixretia.wasp.security.secext.signature;

import com.ixretia.wasp.security.secext.Init;
import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.keys.KeyInfo;
import com.ixretia.wasp.security.secext.transforms.Transforms;

import java.security.Key;
import java.security.PublicKey;

import javax.crypto.SecretKey;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A ds:Signature, created to sign or read to be checked; the XML security library does the work.
 * Same-document references ("#id") name elements by their Id attribute (wsu:Id or plain Id), which
 * are made the document's ID attributes before signing or checking.
 */
public class XMLSignature {

    private org.apache.xml.security.signature.XMLSignature delegate;

    /**
     * Reads an existing signature element.
     */
    public XMLSignature(Element element, String baseURI) throws XMLSecurityException {
        Init.init();
        try {
            markIds(element.getOwnerDocument());
            delegate = new org.apache.xml.security.signature.XMLSignature(element, baseURI, true);
        } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
            throw new XMLSignatureException(e);
        }
    }

    /**
     * Creates a new signature element in the document.
     */
    public XMLSignature(Document doc, String baseURI, String signatureMethodURI, String canonicalizationMethodURI)
        throws XMLSecurityException {
        Init.init();
        try {
            delegate = new org.apache.xml.security.signature.XMLSignature(doc, baseURI, signatureMethodURI,
                                                                          canonicalizationMethodURI);
        } catch (org.apache.xml.security.exceptions.XMLSecurityException e) {
            throw new XMLSignatureException(e);
        }
    }

    public Element getElement() {
        return delegate.getElement();
    }

    public SignedInfo getSignedInfo() {
        org.apache.xml.security.signature.SignedInfo si = delegate.getSignedInfo();
        return si == null ? null : new SignedInfo(si);
    }

    /**
     * Returns the KeyInfo (created in a new signature), or null.
     */
    public KeyInfo getKeyInfo() {
        org.apache.xml.security.keys.KeyInfo ki = delegate.getKeyInfo();
        return ki == null ? null : new KeyInfo(ki);
    }

    /**
     * Adds a reference to the URI with the transforms (may be null) and digest method.
     */
    public void addDocument(String referenceURI, Transforms transforms, String digestURI) throws XMLSignatureException {
        try {
            delegate.addDocument(referenceURI, transforms == null ? null : transforms.getDelegate(), digestURI);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(e);
        }
    }

    /**
     * Digests the references and signs the SignedInfo with the key.
     */
    public void sign(Key signingKey) throws XMLSignatureException {
        try {
            markIds(delegate.getElement().getOwnerDocument());
            delegate.sign(signingKey);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(e);
        }
    }

    /**
     * Checks the references and the signature value with the public or secret key.
     */
    public boolean checkSignatureValue(Key key) throws XMLSignatureException {
        try {
            markIds(delegate.getElement().getOwnerDocument());
            if (key instanceof PublicKey) {
                return delegate.checkSignatureValue(key);
            } else if (key instanceof SecretKey) {
                return delegate.checkSignatureValue((SecretKey) key);
            }
            return delegate.checkSignatureValue(key);
        } catch (org.apache.xml.security.signature.XMLSignatureException e) {
            throw new XMLSignatureException(e);
        }
    }

    /* every Id attribute (of any namespace) of the document an ID */
    private static void markIds(Node node) {
        if (node == null) {
            return;
        }
        if (node.getNodeType() == Node.ELEMENT_NODE) {
            Element e = (Element) node;
            NamedNodeMap attrs = e.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Attr a = (Attr) attrs.item(i);
                String name = a.getLocalName() != null ? a.getLocalName() : a.getName();
                if ("Id".equals(name) && !a.isId()) {
                    e.setIdAttributeNode(a, true);
                }
            }
        }
        for (Node c = node.getFirstChild(); c != null; c = c.getNextSibling()) {
            markIds(c);
        }
    }
}
