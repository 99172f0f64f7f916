/*
 * Declares the typed view of one filter entry. It holds an action, read and written as an
 * IPFilterAction.Enum constant or as an IPFilterAction XML value, and two IPAddress children named
 * netmask and address. Each child can be read, set from an existing IPAddress, or created empty
 * with addNewNetmask or addNewAddress, whose return value the caller then fills. Entries are
 * reached in one of two ways: through an IPFilter's entry list, where addNewIpFilterEntry returns
 * one ready for setAction, addNewAddress and addNewNetmask; or standalone through the nested
 * Factory, which builds and parses them through the context type loader.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML ipfilterEntry.
 */
public interface IPFilterEntry extends org.apache.xmlbeans.XmlObject
{
    /**
     * Schema type for a single entry, resolved by handle from the type system that
     * TypeSystemHolder holds. Every Factory method below passes it to the loader as the target
     * type, and the cast turns the resolved component into a SchemaType.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("ipfilterentry7c3btype");
    
    /**
     * Gets the action
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.Enum getAction();
    
    /**
     * Gets (as xml) the action
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction xgetAction();
    
    /**
     * Sets the action
     */
    void setAction(com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.Enum action);
    
    /**
     * Sets (as xml) the action
     */
    void xsetAction(com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction action);
    
    /**
     * Gets the netmask
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPAddress getNetmask();
    
    /**
     * Sets the netmask
     */
    void setNetmask(com.ixretia.schemas.ws.x2005.x04.policy.IPAddress netmask);
    
    /**
     * Adds and returns a new empty netmask
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPAddress addNewNetmask();
    
    /**
     * Gets the address
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPAddress getAddress();
    
    /**
     * Sets the address
     */
    void setAddress(com.ixretia.schemas.ws.x2005.x04.policy.IPAddress address);
    
    /**
     * Adds and returns a new empty address
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPAddress addNewAddress();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    final class Factory
    {
        /**
         * Creates a standalone entry with no action, address or netmask yet. Such an entry can be
         * placed in a filter through IPFilter.setIpFilterEntryArray, either by position or as part
         * of a whole array.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        /**
         * Standalone entry with caller options; null gives the no-argument result.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses text as the content of one entry; XML that is not well-formed raises
          // XmlException. The cast expects the loader to return an IPFilterEntry.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // Text parse with options handed on unchanged.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
    
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads an entry from a file; IOException covers read failures and XmlException covers
          // bad XML.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches and parses the entry at the URL.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses bytes and leaves encoding detection to the XML parser.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Parses characters from the reader that are already decoded.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          // Builds the entry from an existing DOM node, so an entry already in a DOM tree needs no
          // text round trip.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // DOM parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from an XMLBeans event stream, which may raise XMLStreamException as well as
          // XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Event-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Wraps the event stream to validate its content against the entry type while it is
          // read, without building an entry object.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options passed to the loader.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry.type, options );
        }
        
        /**
         * Static methods only, which callers reach as IPFilterEntry.Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
