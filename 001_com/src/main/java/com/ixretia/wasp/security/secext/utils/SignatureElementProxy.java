/*
 * Base for wrappers of XML Signature namespace elements: subclasses either build a new element in
 * a document or wrap an existing element with its base URI, and inherit the xmldsig namespace as
 * base.
 */
package com.ixretia.wasp.security.secext.utils;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An element of the XML Signature namespace.
 */
public abstract class SignatureElementProxy extends ElementProxy {

    public SignatureElementProxy(Document doc) {
        super(doc);
    }

    public SignatureElementProxy(Element element, String baseURI) throws XMLSecurityException {
        super(element, baseURI);
    }

    public String getBaseNamespace() {
        return "http://www.w3.org/2000/09/xmldsig#";
    }
}
