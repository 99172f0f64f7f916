/*
 * Wraps a whole XML document whose root element is an XPathFilter, so a filter can be read from or
 * written to a complete document. The document type is resolved from the shared type system when
 * the interface is first initialized. The nested Factory creates or parses documents bound to that
 * type through the context type loader. The filter inside is reached with getXPathFilter, or
 * created with addNewXPathFilter.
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

public interface XPathFilterDocument extends XmlObject {
    /**
     * This is the document type, separate from XPathFilter.type: parsing with it expects the
     * filter element as the document root, while XPathFilter.type describes only the element's
     * content.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("xpathfilterb0addoctype");

    /**
     * getXPathFilter reads the single filter child, and setXPathFilter stores the given value
     * there. addNewXPathFilter creates an empty filter, with no XPath entries, and returns it for
     * filling in.
     */
    XPathFilter getXPathFilter();
    void setXPathFilter(XPathFilter xPathFilter);
    XPathFilter addNewXPathFilter();

    /**
     * Every overload goes through XmlBeans.getContextTypeLoader() with XPathFilterDocument.type,
     * so results follow the calling thread's context class loader.
     */
    public static final class Factory {
        /**
         * Gives an empty document; call addNewXPathFilter before adding any XPath entries.
         */
        public static XPathFilterDocument newInstance() {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().newInstance(XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument newInstance(XmlOptions options) {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().newInstance(XPathFilterDocument.type, options);
        }

        /**
         * Parses XML text whose root must match the document type; malformed input raises
         * XmlException.
         */
        public static XPathFilterDocument parse(String s) throws XmlException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(s, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(String s, XmlOptions options) throws XmlException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(s, XPathFilterDocument.type, options);
        }

        /**
         * Reading from a file, URL, stream or reader can also raise IOException, apart from
         * XmlException for bad XML.
         */
        public static XPathFilterDocument parse(File file) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(file, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(file, XPathFilterDocument.type, options);
        }

        public static XPathFilterDocument parse(URL url) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(url, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(url, XPathFilterDocument.type, options);
        }

        public static XPathFilterDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(inputStream, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(InputStream inputStream, XmlOptions options) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(inputStream, XPathFilterDocument.type, options);
        }

        public static XPathFilterDocument parse(Reader reader) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(reader, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(reader, XPathFilterDocument.type, options);
        }

        /**
         * Works from a DOM node that is already in memory, so no IOException is declared.
         */
        public static XPathFilterDocument parse(Node node) throws XmlException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(node, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(Node node, XmlOptions options) throws XmlException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(node, XPathFilterDocument.type, options);
        }

        /**
         * The XMLInputStream overloads add XMLStreamException for failures while reading the
         * stream.
         */
        public static XPathFilterDocument parse(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(xmlInputStream, XPathFilterDocument.type, null);
        }

        public static XPathFilterDocument parse(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (XPathFilterDocument) XmlBeans.getContextTypeLoader().parse(xmlInputStream, XPathFilterDocument.type, options);
        }

        /**
         * Wraps the stream to check its events against the document type, instead of building an
         * XPathFilterDocument object.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, XPathFilterDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, XPathFilterDocument.type, options);
        }

        /**
         * The private constructor keeps the Factory a holder of static methods only.
         */
        private Factory() { } // No instance
    }
}
