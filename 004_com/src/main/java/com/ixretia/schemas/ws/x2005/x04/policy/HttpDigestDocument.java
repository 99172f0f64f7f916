/*
 * Models an XML document that holds one HttpDigest element and supplies a Factory to create or
 * parse such documents. Callers obtain the document through the Factory. They then read the
 * element with getHttpDigest, replace it with setHttpDigest, or create it in place with
 * addNewHttpDigest. The Factory forwards the document-level schema type from the type field to the
 * XmlBeans context type loader, and passes null when no options are given.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Extends XmlObject directly, so it is the document wrapper and not an assertion type; the element
 * content is the separate HttpDigest interface.
 */
public interface HttpDigestDocument extends XmlObject {
    /**
     * Looked up in the same generated type system as HttpDigest.type but under a separate document
     * handle. The two factories therefore bind to different schema types, and their results are
     * not interchangeable.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("httpdigestf256doctype");

    /**
     * Reads the HttpDigest element held by this document.
     */
    com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest getHttpDigest();

    /**
     * Puts the given HttpDigest into this document's element slot.
     */
    void setHttpDigest(com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest httpdigest);

    /**
     * Creates a new HttpDigest element inside the document and returns it, so a caller can fill it
     * in place instead of building one separately and passing it to setHttpDigest.
     */
    com.ixretia.schemas.ws.x2005.x04.policy.HttpDigest addNewHttpDigest();

    /**
     * Static creation and parsing entry points only; the private constructor below prevents
     * instances.
     */
    public final static class Factory {
        private Factory() {

        }

        /**
         * Returns a document with no element content yet; addNewHttpDigest is one way to add the
         * element afterwards.
         */
        public static HttpDigestDocument newInstance() {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static HttpDigestDocument newInstance(XmlOptions options) {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * Each parse overload reads a different source (String, File, URL, InputStream, Reader,
         * DOM Node or XMLInputStream) against the document type. The single-argument forms pass
         * null options.
         */
        public static HttpDigestDocument parse(String xmlAsString) throws XmlException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static HttpDigestDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static HttpDigestDocument parse(File file) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static HttpDigestDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static HttpDigestDocument parse(URL url) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(url, type, null);
        }

        public static HttpDigestDocument parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(url, type, options);
        }

        public static HttpDigestDocument parse(InputStream jio) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(jio, type, null);
        }

        public static HttpDigestDocument parse(InputStream jio, XmlOptions options) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(jio, type, options);
        }

        public static HttpDigestDocument parse(Reader jr) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(jr, type, null);
        }

        public static HttpDigestDocument parse(Reader jr, XmlOptions options) throws XmlException, IOException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(jr, type, options);
        }

        public static HttpDigestDocument parse(Node node) throws XmlException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static HttpDigestDocument parse(Node node, XmlOptions options) throws XmlException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static HttpDigestDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static HttpDigestDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (HttpDigestDocument) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a stream that checks events against the document type as they are pulled,
         * instead of parsing into an object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
