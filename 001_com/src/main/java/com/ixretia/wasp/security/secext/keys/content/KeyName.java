/*
 * Wraps the library's KeyName element, built for a document and a key name; getDelegate hands on
 * the library object, as KeyInfo.add needs it.
 */
package com.ixretia.wasp.security.secext.keys.content;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A ds:KeyName.
 */
public class KeyName {

    private org.apache.xml.security.keys.content.KeyName delegate;

    public KeyName(Document doc, String keyName) {
        delegate = new org.apache.xml.security.keys.content.KeyName(doc, keyName);
    }

    public org.apache.xml.security.keys.content.KeyName getDelegate() {
        return delegate;
    }

    public Element getElement() {
        return delegate.getElement();
    }
}
