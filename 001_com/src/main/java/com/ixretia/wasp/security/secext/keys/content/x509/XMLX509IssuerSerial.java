/*
 * Builds a ds:X509IssuerSerial for the given certificate through the library, which reads the
 * issuer and serial number from it; getDelegate exposes the library object so X509Data.add can
 * insert it.
 */
package com.ixretia.wasp.security.secext.keys.content.x509;

import java.security.cert.X509Certificate;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ds:X509IssuerSerial of a certificate.
 */
public class XMLX509IssuerSerial {

    private org.apache.xml.security.keys.content.x509.XMLX509IssuerSerial delegate;

    public XMLX509IssuerSerial(Document doc, X509Certificate certificate) {
        delegate = new org.apache.xml.security.keys.content.x509.XMLX509IssuerSerial(doc, certificate);
    }

    public org.apache.xml.security.keys.content.x509.XMLX509IssuerSerial getDelegate() {
        return delegate;
    }

    public Element getElement() {
        return delegate.getElement();
    }
}
