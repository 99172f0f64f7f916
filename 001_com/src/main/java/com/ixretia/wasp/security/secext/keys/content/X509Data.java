/*
 * Builds a ds:X509Data element through the library object it holds; add unwraps each issuer-serial
 * wrapper to its library object before handing it to that object.
 */
package com.ixretia.wasp.security.secext.keys.content;

import com.ixretia.wasp.security.secext.keys.content.x509.XMLX509IssuerSerial;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ds:X509Data.
 */
public class X509Data {

    private org.apache.xml.security.keys.content.X509Data delegate;

    public X509Data(Document doc) {
        delegate = new org.apache.xml.security.keys.content.X509Data(doc);
    }

    public void add(XMLX509IssuerSerial issuerSerial) {
        delegate.add(issuerSerial.getDelegate());
    }

    public Element getElement() {
        return delegate.getElement();
    }
}
