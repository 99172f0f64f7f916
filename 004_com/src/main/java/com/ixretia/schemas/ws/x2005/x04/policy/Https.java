/*
 * Defines the XML-bound Https type together with a Factory for building or parsing it. Each
 * Factory method asks the XmlBeans context type loader, which is tied to the current thread's
 * context class loader, to work with the SchemaType stored in the interface's type field. The
 * options variants forward the caller's XmlOptions, and the others forward null.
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
 * Adds nothing to GovernanceAssertionBase beyond its own schema type and Factory, so its content
 * is whatever that base declares.
 */
public interface Https extends GovernanceAssertionBase {
    /**
     * Evaluated during interface initialisation from the shared generated type system. Every
     * Factory call depends on it, and it is what makes loaded XML come back as Https.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("https49d3type");

    /**
     * Groups the static creation and parsing methods, which share a single pattern: delegate to
     * the context type loader with this type, then cast.
     */
    public final static class Factory {
        /**
         * Private constructor, so the class serves only as a namespace for static methods.
         */
        private Factory() {

        }

        /**
         * Creates an empty Https instance; the cast is sound because the loader is given this
         * exact type.
         */
        public static Https newInstance() {
            return (Https) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static Https newInstance(XmlOptions options) {
            return (Https) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * The parse overloads cover String, File, URL, InputStream, Reader, DOM Node and
         * XMLInputStream inputs. XmlException reports unparseable XML, while IOException or
         * XMLStreamException come from reading the source.
         */
        public static Https parse(String xmlAsString) throws XmlException {
            return (Https) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static Https parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (Https) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static Https parse(File file) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static Https parse(File file, XmlOptions options) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static Https parse(URL url) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(url, type, null);
        }

        public static Https parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(url, type, options);
        }

        public static Https parse(InputStream jio) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(jio, type, null);
        }

        public static Https parse(InputStream jio, XmlOptions options) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(jio, type, options);
        }

        public static Https parse(Reader jr) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(jr, type, null);
        }

        public static Https parse(Reader jr, XmlOptions options) throws XmlException, IOException {
            return (Https) XmlBeans.getContextTypeLoader().parse(jr, type, options);
        }

        public static Https parse(Node node) throws XmlException {
            return (Https) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static Https parse(Node node, XmlOptions options) throws XmlException {
            return (Https) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static Https parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (Https) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static Https parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (Https) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps the incoming stream so that each event read through it is validated against the
         * Https schema type.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
