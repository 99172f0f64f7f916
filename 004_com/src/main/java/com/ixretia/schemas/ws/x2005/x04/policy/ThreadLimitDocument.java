/*
 * Wraps a ThreadLimit as the content of a document-level XMLBeans object: the document holds one
 * ThreadLimit child, which can be read with getThreadLimit, replaced with setThreadLimit or
 * created in place with addNewThreadLimit. Its Factory has the same shape as the one in
 * ThreadLimit but passes ThreadLimitDocument.type, so the loader builds and checks the document
 * type instead of the bare ThreadLimit type. A typical build runs Factory.newInstance(), then
 * addNewThreadLimit(), then setMaxThreads on the returned child; reading goes the other way, parse
 * and then getThreadLimit.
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

public interface ThreadLimitDocument extends XmlObject {
    /**
     * Looked up once from the same holder type system that ThreadLimit uses, but by a different
     * handle; all Factory methods below pass this constant, so a document parsed here has a
     * different type from one parsed with ThreadLimit.Factory.
     */
    public static final SchemaType type =
        (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("threadlimit18e9doctype");

    /**
     * Gives access to the ThreadLimit child of the document, through which maxThreads is read or
     * changed.
     */
    ThreadLimit getThreadLimit();
    
    /**
     * Puts the given ThreadLimit in the document's child position, replacing whatever child was
     * there.
     */
    void setThreadLimit(ThreadLimit threadLimit);
    
    /**
     * Creates a new, empty ThreadLimit inside this document and returns it, so values can be
     * filled in directly on the returned child.
     */
    ThreadLimit addNewThreadLimit();
    
    /**
     * Static factory mirroring ThreadLimit.Factory; each overload pairs a source with
     * ThreadLimitDocument.type and either null options, meaning loader defaults, or the caller's
     * XmlOptions.
     */
    public static final class Factory {
        public static ThreadLimitDocument newInstance() {
            // Creates an empty document with no ThreadLimit child; call addNewThreadLimit before
            // reading getThreadLimit.
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().newInstance(ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument newInstance(final XmlOptions xmlOptions) {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().newInstance(ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Parses text into a whole document object; XML errors come back as XmlException.
         */
        public static ThreadLimitDocument parse(final String s) throws XmlException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(s, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(s, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Reading a file can fail before any XML is seen, so IOException is declared alongside
         * XmlException.
         */
        public static ThreadLimitDocument parse(final File file) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(file, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(file, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Fetches and parses the resource behind the URL, so both network or read errors and XML
         * errors can be raised.
         */
        public static ThreadLimitDocument parse(final URL url) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(url, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(url, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Parses from raw bytes and leaves character encoding detection to the parser.
         */
        public static ThreadLimitDocument parse(final InputStream inputStream) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(inputStream, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(inputStream, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Parses from characters already decoded by the Reader, so no byte encoding is involved.
         */
        public static ThreadLimitDocument parse(final Reader reader) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(reader, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(reader, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Converts an existing DOM node into the document type without further I/O.
         */
        public static ThreadLimitDocument parse(final Node node) throws XmlException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(node, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(node, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Parses from an XMLBeans event stream; failures of the stream itself surface as
         * XMLStreamException.
         */
        public static ThreadLimitDocument parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ThreadLimitDocument.type, null);
        }
        
        public static ThreadLimitDocument parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (ThreadLimitDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ThreadLimitDocument.type, xmlOptions);
        }
        
        /**
         * Does not build a document; it returns a wrapping stream that checks events against
         * ThreadLimitDocument.type as they are read.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ThreadLimitDocument.type, null);
        }
        
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ThreadLimitDocument.type, xmlOptions);
        }
        
        private Factory() {
        } // No instance
    }
}
