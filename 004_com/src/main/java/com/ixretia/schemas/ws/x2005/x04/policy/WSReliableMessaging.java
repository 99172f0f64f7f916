/*
 * Describes a reliable-messaging element as an XMLBeans interface: a resolved schema type plus one
 * enforce flag that can be read and written as a primitive boolean or as a BoolParam object. The
 * nested Factory supplies instances, and every one of its methods passes the shared type constant
 * to the XmlBeans context type loader and casts the result to this interface. It extends
 * GovernanceAssertionBase, so it can stand wherever that base type is expected, just as
 * ThreadLimit does.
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

public interface WSReliableMessaging extends GovernanceAssertionBase {
    /**
     * Resolved a single time during interface initialization from the holder's type system; all
     * Factory methods pass it so objects are built and checked against this one schema type.
     */
    public static final SchemaType type =
        (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("wsreliablemessaging56c3type");

    /**
     * Returns a primitive boolean, so this getter has no null case; xgetEnforce gives the
     * BoolParam form instead.
     */
    boolean getEnforce();
    
    /**
     * Returns the enforce setting as a BoolParam object rather than a bare boolean.
     */
    BoolParam xgetEnforce();
    
    /**
     * Plain setter for the flag; it takes the same primitive form that getEnforce returns.
     */
    void setEnforce(boolean enforce);
    
    /**
     * Object-form setter paired with xgetEnforce; it takes a BoolParam rather than a boolean.
     */
    void xsetEnforce(BoolParam enforce);
    
    /**
     * Static entry points; the single-argument overloads pass null options, so the loader's
     * defaults apply, and the two-argument overloads forward the given XmlOptions.
     */
    public static final class Factory {
        public static WSReliableMessaging newInstance() {
            // Creates an empty WSReliableMessaging through the loader bound to the current
            // thread's context class loader; enforce stays unset until a setter is called.
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().newInstance(WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging newInstance(final XmlOptions xmlOptions) {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().newInstance(WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Parses XML text held in memory; bad XML is reported as XmlException and no I/O failure
         * is possible.
         */
        public static WSReliableMessaging parse(final String s) throws XmlException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(s, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(s, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Reads and parses a file; IOException covers read failures, XmlException covers problems
         * in the XML.
         */
        public static WSReliableMessaging parse(final File file) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(file, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(file, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Reads from the URL's resource, so either network or read errors or XML errors can be
         * raised.
         */
        public static WSReliableMessaging parse(final URL url) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(url, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(url, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Parses raw bytes and leaves character decoding to the parser.
         */
        public static WSReliableMessaging parse(final InputStream inputStream) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(inputStream, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(inputStream, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Parses characters that the Reader has already decoded.
         */
        public static WSReliableMessaging parse(final Reader reader) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(reader, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(reader, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Builds the object from an existing DOM node, with only XmlException declared.
         */
        public static WSReliableMessaging parse(final Node node) throws XmlException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(node, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(node, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Parses from an XMLBeans event stream, so stream failures arrive as XMLStreamException.
         */
        public static WSReliableMessaging parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSReliableMessaging.type, null);
        }
        
        public static WSReliableMessaging parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (WSReliableMessaging)XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSReliableMessaging.type, xmlOptions);
        }
        
        /**
         * Returns a wrapped stream instead of an object: events read through it are validated
         * against WSReliableMessaging.type.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSReliableMessaging.type, null);
        }
        
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSReliableMessaging.type, xmlOptions);
        }
        
        private Factory() {
        } // No instance
    }
}
