/*
 * Wraps a WSReliableMessaging as the content of a document-level XMLBeans object: the document
 * holds one WSReliableMessaging child that can be read with getWSReliableMessaging, replaced with
 * setWSReliableMessaging or created with addNewWSReliableMessaging. Its Factory has the same
 * overloads as WSReliableMessaging.Factory but passes WSReliableMessagingDocument.type, so the
 * loader works with the document type rather than the bare element type. To build one from
 * scratch, call Factory.newInstance(), then addNewWSReliableMessaging(), then setEnforce on the
 * returned child; to read one, parse it and then call getWSReliableMessaging.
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

public interface WSReliableMessagingDocument extends XmlObject {
    /**
     * Looked up once from the same holder type system as WSReliableMessaging.type but by a
     * different handle; every Factory method below passes this constant, so documents parsed here
     * are typed differently from objects parsed with WSReliableMessaging.Factory.
     */
    public static final SchemaType type =
        (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("wsreliablemessaging90d3doctype");

    /**
     * Gives access to the WSReliableMessaging child, through which the enforce flag is read or
     * changed.
     */
    WSReliableMessaging getWSReliableMessaging();
    
    /**
     * Places the given WSReliableMessaging in the document's child position, replacing any child
     * that was there.
     */
    void setWSReliableMessaging(WSReliableMessaging wsReliableMessaging);
    
    /**
     * Creates a new, empty WSReliableMessaging inside this document and returns it, so its flag
     * can be set directly on the returned child.
     */
    WSReliableMessaging addNewWSReliableMessaging();
    
    /**
     * Static factory for the document type; each overload pairs a source with
     * WSReliableMessagingDocument.type and either null options, meaning loader defaults, or the
     * caller's XmlOptions.
     */
    public static final class Factory {
        public static WSReliableMessagingDocument newInstance() {
            // Creates an empty document with no child yet; add one with addNewWSReliableMessaging
            // before reading it.
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().newInstance(WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument newInstance(final XmlOptions xmlOptions) {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().newInstance(WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Parses XML text into a whole document object; errors in the XML come back as
         * XmlException.
         */
        public static WSReliableMessagingDocument parse(final String s) throws XmlException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(s, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(s, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * A file can fail to open or read before parsing starts, so IOException is declared next
         * to XmlException.
         */
        public static WSReliableMessagingDocument parse(final File file) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(file, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(file, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Fetches the URL's resource and parses it; network or read failures and XML errors are
         * reported separately.
         */
        public static WSReliableMessagingDocument parse(final URL url) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(url, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(url, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Parses from raw bytes and leaves character encoding detection to the parser.
         */
        public static WSReliableMessagingDocument parse(final InputStream inputStream) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(inputStream, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(inputStream, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Parses from characters already decoded by the Reader, so no byte encoding step is
         * involved.
         */
        public static WSReliableMessagingDocument parse(final Reader reader) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(reader, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(reader, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Converts an existing DOM node into the document type without any further I/O.
         */
        public static WSReliableMessagingDocument parse(final Node node) throws XmlException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(node, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(node, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Parses from an XMLBeans event stream; failures of the stream itself surface as
         * XMLStreamException rather than IOException.
         */
        public static WSReliableMessagingDocument parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSReliableMessagingDocument.type, null);
        }
        
        public static WSReliableMessagingDocument parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WSReliableMessagingDocument)XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        /**
         * Builds no document: it returns a wrapping stream that checks events against
         * WSReliableMessagingDocument.type as the caller reads them.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSReliableMessagingDocument.type, null);
        }
        
        /**
         * Same wrapping as the overload above, with the caller's XmlOptions passed on to the
         * loader instead of null.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSReliableMessagingDocument.type, xmlOptions);
        }
        
        private Factory() {
        } // No instance
    }
}
