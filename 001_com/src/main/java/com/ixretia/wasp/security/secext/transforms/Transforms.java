/*
 * Builds or wraps a ds:Transforms list through the library object it holds. A new list is started
 * for a document, transforms are appended in the order they will run, and getDelegate hands the
 * library object to XMLSignature.addDocument when the reference is added. Library transformation
 * failures are rethrown as this layer's TransformationException.
 */
package com.ixretia.wasp.security.secext.transforms;

import com.ixretia.wasp.security.secext.Init;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The ds:Transforms of a reference, applied in order; the XML security library does the work.
 */
public class Transforms {

    private org.apache.xml.security.transforms.Transforms delegate;

    public Transforms(Document doc) {
        // The library must be initialized before it builds elements, so Init.init runs first; the
        // wrapping constructor skips this because its library object already exists.
        Init.init();
        delegate = new org.apache.xml.security.transforms.Transforms(doc);
    }

    /**
     * Wraps the transforms of the library.
     */
    public Transforms(org.apache.xml.security.transforms.Transforms delegate) {
        this.delegate = delegate;
    }

    public org.apache.xml.security.transforms.Transforms getDelegate() {
        return delegate;
    }

    public void addTransform(String transformURI) throws TransformationException {
        try {
            delegate.addTransform(transformURI);
        } catch (org.apache.xml.security.transforms.TransformationException e) {
            throw new TransformationException(e);
        }
    }

    /**
     * Adds a transform with a parameter element.
     */
    public void addTransform(String transformURI, Element contextElement) throws TransformationException {
        try {
            delegate.addTransform(transformURI, contextElement);
        } catch (org.apache.xml.security.transforms.TransformationException e) {
            throw new TransformationException(e);
        }
    }

    /**
     * Adds a transform with parameter nodes (e.g. an XPath element and line breaks).
     */
    public void addTransform(String transformURI, NodeList contextNodes) throws TransformationException {
        try {
            delegate.addTransform(transformURI, contextNodes);
        } catch (org.apache.xml.security.transforms.TransformationException e) {
            throw new TransformationException(e);
        }
    }

    public int getLength() {
        return delegate.getLength();
    }

    /**
     * Each call returns a new Transform wrapper around the library's entry at that position.
     */
    public Transform item(int i) throws TransformationException {
        try {
            return new Transform(delegate.item(i));
        } catch (org.apache.xml.security.transforms.TransformationException e) {
            throw new TransformationException(e);
        }
    }
}
