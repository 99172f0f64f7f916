/*
 * Represents an XML document whose content is one Https element, with a Factory for creating and
 * parsing such documents. After obtaining a document from the Factory, callers reach the element
 * through getHttps, setHttps or addNewHttps. Every Factory method passes the document type from
 * the type field to the XmlBeans context type loader, together with the caller's options or null.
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
 * The document wrapper, extending XmlObject directly; the Https element it holds is a separate
 * type with its own Factory.
 */
public interface HttpsDocument extends XmlObject {
    /**
     * A document handle distinct from the one behind Https.type, so HttpsDocument.Factory and
     * Https.Factory bind to different schema types.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("https31c3doctype");

    /**
     * Returns the Https element contained in this document.
     */
    com.ixretia.schemas.ws.x2005.x04.policy.Https getHttps();

    /**
     * Places the given Https into this document's element slot.
     */
    void setHttps(com.ixretia.schemas.ws.x2005.x04.policy.Https https);

    /**
     * Adds a fresh Https element to the document and returns it, so the caller can populate it in
     * place rather than assemble one and pass it to setHttps.
     */
    com.ixretia.schemas.ws.x2005.x04.policy.Https addNewHttps();

    /**
     * Static entry points only; each overload pair differs just in whether XmlOptions or null
     * reaches the loader.
     */
    public final static class Factory {
        /**
         * Private, so no Factory object can be created.
         */
        private Factory() {

        }

        /**
         * Produces a document without element content; addNewHttps can then supply the element.
         */
        public static HttpsDocument newInstance() {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static HttpsDocument newInstance(XmlOptions options) {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * Parse overloads for String, File, URL, InputStream, Reader, DOM Node and XMLInputStream
         * all read against the document type and cast the result to HttpsDocument.
         */
        public static HttpsDocument parse(String xmlAsString) throws XmlException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static HttpsDocument parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static HttpsDocument parse(File file) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static HttpsDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static HttpsDocument parse(URL url) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(url, type, null);
        }

        public static HttpsDocument parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(url, type, options);
        }

        public static HttpsDocument parse(InputStream jio) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(jio, type, null);
        }

        public static HttpsDocument parse(InputStream jio, XmlOptions options) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(jio, type, options);
        }

        public static HttpsDocument parse(Reader jr) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(jr, type, null);
        }

        public static HttpsDocument parse(Reader jr, XmlOptions options) throws XmlException, IOException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(jr, type, options);
        }

        public static HttpsDocument parse(Node node) throws XmlException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static HttpsDocument parse(Node node, XmlOptions options) throws XmlException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static HttpsDocument parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static HttpsDocument parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (HttpsDocument) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a stream that validates events against the document type as they are read,
         * without producing an object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
