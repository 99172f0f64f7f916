/*
 * Wraps a whole XML document whose root holds a WSSecurity element, so the flags can be read from
 * or written to a complete document rather than a bare fragment. The document type is resolved
 * from the shared type system when the interface is initialized. The nested Factory creates or
 * parses documents bound to that type through the context type loader. The WSSecurity inside is
 * then reached through getWSSecurity, or created with addNewWSSecurity.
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

public interface WSSecurityDocument extends XmlObject {
    /**
     * This is the document type, not WSSecurity.type: parsing with it expects the WSSecurity
     * element as the document root, while WSSecurity.type describes only that element's content.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("wssecurity9869doctype");

    /**
     * getWSSecurity reads the single WSSecurity child, and setWSSecurity stores the given value in
     * that position. addNewWSSecurity creates a new, empty child and returns it so its flags can
     * be filled in.
     */
    WSSecurity getWSSecurity();
    void setWSSecurity(WSSecurity wsSecurity);
    WSSecurity addNewWSSecurity();

    /**
     * Each overload goes through XmlBeans.getContextTypeLoader() with WSSecurityDocument.type, so
     * its results follow the calling thread's context class loader.
     */
    public static final class Factory {
        /**
         * Gives an empty document; call addNewWSSecurity on it before setting any flags.
         */
        public static WSSecurityDocument newInstance() {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().newInstance(WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument newInstance(XmlOptions options) {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().newInstance(WSSecurityDocument.type, options);
        }

        /**
         * Parses XML text whose root must match the document type; bad input raises XmlException.
         */
        public static WSSecurityDocument parse(String s) throws XmlException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(s, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(String s, XmlOptions options) throws XmlException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(s, WSSecurityDocument.type, options);
        }

        /**
         * The overloads that read from a file, URL, stream or reader can also fail with
         * IOException when reading the source.
         */
        public static WSSecurityDocument parse(File file) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(file, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(File file, XmlOptions options) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(file, WSSecurityDocument.type, options);
        }

        public static WSSecurityDocument parse(URL url) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(url, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(url, WSSecurityDocument.type, options);
        }

        public static WSSecurityDocument parse(InputStream inputStream) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(inputStream, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(InputStream inputStream, XmlOptions options) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(inputStream, WSSecurityDocument.type, options);
        }

        public static WSSecurityDocument parse(Reader reader) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(reader, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(reader, WSSecurityDocument.type, options);
        }

        /**
         * Builds the document from a DOM node that is already in memory, so only XmlException is
         * declared.
         */
        public static WSSecurityDocument parse(Node node) throws XmlException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(node, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(Node node, XmlOptions options) throws XmlException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(node, WSSecurityDocument.type, options);
        }

        /**
         * The XMLInputStream overloads also declare XMLStreamException for errors from the stream
         * itself.
         */
        public static WSSecurityDocument parse(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSSecurityDocument.type, null);
        }

        public static WSSecurityDocument parse(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (WSSecurityDocument) XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSSecurityDocument.type, options);
        }

        /**
         * Wraps the stream so that its events are checked against the document type; no
         * WSSecurityDocument object is built.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSSecurityDocument.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSSecurityDocument.type, options);
        }

        /**
         * The private constructor keeps the Factory a holder of static methods only.
         */
        private Factory() { } // No instance
    }
}
