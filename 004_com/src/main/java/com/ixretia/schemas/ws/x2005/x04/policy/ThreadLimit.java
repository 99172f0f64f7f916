/*
 * Describes a thread-limit element as an XMLBeans interface: a resolved schema type plus a
 * maxThreads value that can be read and written either as a plain BigInteger or as an IntParam
 * object. Instances come from the nested Factory, and each of its methods hands the shared type
 * constant to the XmlBeans context type loader, which creates or parses the object and returns it
 * cast to this interface. Because it extends GovernanceAssertionBase, a ThreadLimit can be passed
 * wherever that base type is expected.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface ThreadLimit extends GovernanceAssertionBase {
    /**
     * Resolved once, when the interface is initialized, by looking up a handle in the holder's
     * type system; every Factory method passes this same value, so creation, parsing and
     * validation all work against one schema type.
     */
    public static final SchemaType type =
        (SchemaType)TypeSystemHolder.typeSystem.resolveHandle("threadlimite4f9type");

    /**
     * Returns the value as a BigInteger, so large counts are held without the overflow an int or
     * long would hit.
     */
    BigInteger getMaxThreads();
    
    /**
     * Returns maxThreads as an IntParam rather than a BigInteger, for callers that work with the
     * schema object instead of the bare number.
     */
    IntParam xgetMaxThreads();
    
    /**
     * Plain setter paired with getMaxThreads; it takes the same BigInteger form that the getter
     * returns.
     */
    void setMaxThreads(BigInteger maxThreads);
    
    /**
     * Object-form setter paired with xgetMaxThreads; it takes the IntParam form rather than a
     * number.
     */
    void xsetMaxThreads(IntParam maxThreads);
    
    /**
     * Static entry points only; the one-argument overloads pass null options, which leaves the
     * loader's defaults in effect, and the two-argument ones forward the caller's XmlOptions.
     */
    public static final class Factory {
        public static ThreadLimit newInstance() {
            // Builds a new, empty ThreadLimit through the loader bound to the current thread's
            // context class loader; maxThreads stays unset until a setter is called.
            return (ThreadLimit)XmlBeans.getContextTypeLoader().newInstance(ThreadLimit.type, null);
        }
        
        public static ThreadLimit newInstance(final XmlOptions xmlOptions) {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().newInstance(ThreadLimit.type, xmlOptions);
        }
        
        /**
         * Parses XML held in a string; malformed text is reported as XmlException and no I/O
         * exception is declared.
         */
        public static ThreadLimit parse(final String s) throws XmlException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(s, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final String s, final XmlOptions xmlOptions) throws XmlException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(s, ThreadLimit.type, xmlOptions);
        }
        
        /**
         * File and URL sources add IOException for read failures, on top of XmlException for
         * problems in the XML itself.
         */
        public static ThreadLimit parse(final File file) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(file, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final File file, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(file, ThreadLimit.type, xmlOptions);
        }
        
        public static ThreadLimit parse(final URL url) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(url, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final URL url, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(url, ThreadLimit.type, xmlOptions);
        }
        
        /**
         * Byte streams leave character decoding to the parser, while the Reader overloads below
         * take characters that are already decoded.
         */
        public static ThreadLimit parse(final InputStream inputStream) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(inputStream, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final InputStream inputStream, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(inputStream, ThreadLimit.type, xmlOptions);
        }
        
        public static ThreadLimit parse(final Reader reader) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(reader, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final Reader reader, final XmlOptions xmlOptions) throws XmlException, IOException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(reader, ThreadLimit.type, xmlOptions);
        }
        
        /**
         * Builds the object from an existing DOM node, so only XmlException can be raised.
         */
        public static ThreadLimit parse(final Node node) throws XmlException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(node, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final Node node, final XmlOptions xmlOptions) throws XmlException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(node, ThreadLimit.type, xmlOptions);
        }
        
        /**
         * Reads events from an XMLBeans XMLInputStream, so stream failures arrive as
         * XMLStreamException instead of IOException.
         */
        public static ThreadLimit parse(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ThreadLimit.type, null);
        }
        
        public static ThreadLimit parse(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (ThreadLimit)XmlBeans.getContextTypeLoader().parse(xmlInputStream, ThreadLimit.type, xmlOptions);
        }
        
        /**
         * Returns a stream rather than an object: it wraps the given stream so that events read
         * through it are validated against ThreadLimit.type.
         */
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ThreadLimit.type, null);
        }
        
        public static XMLInputStream newValidatingXMLInputStream(final XMLInputStream xmlInputStream, final XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, ThreadLimit.type, xmlOptions);
        }
        
        private Factory() {
        } // No instance
    }
}
