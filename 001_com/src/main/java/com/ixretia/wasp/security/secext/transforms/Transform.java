/*
 * Read-only view of one ds:Transform, giving its algorithm URI and element; only Transforms.item
 * creates it, through the package-private constructor.
 */
package com.ixretia.wasp.security.secext.transforms;

import org.w3c.dom.Element;

/**
 * A ds:Transform of a reference.
 */
public class Transform {

    private org.apache.xml.security.transforms.Transform delegate;

    Transform(org.apache.xml.security.transforms.Transform delegate) {
        this.delegate = delegate;
    }

    public String getURI() {
        return delegate.getURI();
    }

    public Element getElement() {
        return delegate.getElement();
    }
}
