/*
 * Declares the typed view of a whole XML document whose root is a single ipfilter element, while
 * IPFilter types only that element. The root is read with getIPFilter, replaced with setIPFilter,
 * or created empty with addNewIPFilter and then filled through the IPFilter setters. A new filter
 * document is built in this order: Factory.newInstance, then addNewIPFilter, then setDefaultAction
 * and addNewIpFilterEntry on the returned filter, then setAction, addNewAddress and addNewNetmask
 * on each entry. Every Factory method goes through the context type loader with this document
 * type, so parsing here keeps the root element itself rather than only its content.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * A document containing one ipfilter element.
 */
public interface IPFilterDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * Document-level schema type, resolved by handle from the type system that TypeSystemHolder
     * holds. Parse calls that pass it treat the input as a whole document rooted at the ipfilter
     * element.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("ipfilterea49doctype");
    
    /**
     * Gets the ipfilter element
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilter getIPFilter();
    
    /**
     * Sets the ipfilter element
     */
    void setIPFilter(com.ixretia.schemas.ws.x2005.x04.policy.IPFilter ipFilter);
    
    /**
     * Adds and returns a new empty ipfilter element
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilter addNewIPFilter();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    final class Factory
    {
        /**
         * Creates a document with no root element yet. Callers add one with addNewIPFilter or
         * setIPFilter before reading it through getIPFilter.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        /**
         * Empty document with caller options; null matches the no-argument form.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses a complete XML document from text, and the document's root becomes the element
          // that getIPFilter returns. Malformed text raises XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // Text parse with options given straight to the loader.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
    
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads a document from a file. IOException reports file problems, and XmlException
          // reports XML problems.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options; the same two exceptions apply.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches and parses the document at the URL, so unreachable resources surface as
          // IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from bytes and lets the XML parser determine the encoding from them.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses from characters that are already decoded, so no byte decoding takes place here.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          // Builds the document view from an existing DOM node instead of from text.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // DOM parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from an XMLBeans event stream, where stream faults surface as
          // XMLStreamException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Event-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a wrapping stream that validates the events it passes on against this document
          // type, instead of building a document object.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options for the loader.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterDocument.type, options );
        }
        
        /**
         * Static-only holder, used as IPFilterDocument.Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
