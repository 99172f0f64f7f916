/*
 * Declares the XML-bound HttpDigest type and a static Factory that creates or parses instances of
 * it. Every Factory method goes through the type loader that XmlBeans ties to the current thread's
 * context class loader, and passes the schema type held in the interface's type field. That field
 * must therefore resolve before any Factory call can succeed. Overloads without an XmlOptions
 * argument pass null, so the loader's default behaviour applies.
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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Declares no accessors of its own, so any content an instance carries comes through
 * GovernanceAssertionBase.
 */
public interface HttpDigest extends GovernanceAssertionBase {
    /**
     * Resolved once, when the interface is initialised, by looking the handle up in the shared
     * generated type system. Every Factory overload below hands this exact SchemaType to the
     * loader, which is what binds the XML to HttpDigest rather than to a generic XmlObject.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("httpdigest6446type");

    /**
     * Holds only static entry points, and each pair of overloads differs only in whether the
     * caller's XmlOptions or null is forwarded.
     */
    public final static class Factory {
        /**
         * Private so the holder class cannot be instantiated.
         */
        private Factory() {

        }

        /**
         * Builds an empty instance of the schema type; the cast holds because the loader is asked
         * for exactly this type.
         */
        public static HttpDigest newInstance() {
            return (HttpDigest) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static HttpDigest newInstance(XmlOptions options) {
            return (HttpDigest) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * All parse variants share this shape, for String, File, URL, InputStream, Reader, DOM
         * Node and XMLInputStream sources. Malformed input surfaces as XmlException, and sources
         * that must be read also declare IOException or XMLStreamException.
         */
        public static HttpDigest parse(String xmlAsString) throws XmlException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static HttpDigest parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static HttpDigest parse(File file) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static HttpDigest parse(File file, XmlOptions options) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static HttpDigest parse(URL url) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(url, type, null);
        }

        public static HttpDigest parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(url, type, options);
        }

        public static HttpDigest parse(InputStream jio) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(jio, type, null);
        }

        public static HttpDigest parse(InputStream jio, XmlOptions options) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(jio, type, options);
        }

        public static HttpDigest parse(Reader jr) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(jr, type, null);
        }

        public static HttpDigest parse(Reader jr, XmlOptions options) throws XmlException, IOException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(jr, type, options);
        }

        public static HttpDigest parse(Node node) throws XmlException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static HttpDigest parse(Node node, XmlOptions options) throws XmlException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static HttpDigest parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static HttpDigest parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (HttpDigest) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Builds no object; it wraps the given stream so that events pulled from it are checked
         * against this schema type.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
