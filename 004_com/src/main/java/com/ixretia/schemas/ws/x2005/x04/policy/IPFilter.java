/*
 * Declares the typed XML view of an IP filter: a default action, which can be read and written as
 * an IPFilterAction.Enum constant or as an IPFilterAction XML value, and an ordered list of
 * IPFilterEntry children. The entry list can be read whole, read by position, counted, replaced
 * whole or at one position, inserted into, appended to and trimmed. Index-based calls take
 * positions from 0 to size minus one; with three entries, insertNewIpFilterEntry(1) moves the old
 * second and third entries to positions 2 and 3, and the count becomes 4. Instances come only from
 * the nested Factory, whose methods each pass this interface's type to the context type loader and
 * cast the result.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML ipfilter.
 */
public interface IPFilter extends com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase
{
    /**
     * Schema type for this element's content, looked up by handle in the type system that
     * TypeSystemHolder holds. The cast is needed because resolveHandle returns a general schema
     * component. Every Factory method passes this value to the loader as the type to create or
     * parse into.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("ipfilter1839type");
    
    /**
     * Gets the defaultAction
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.Enum getDefaultAction();
    
    /**
     * Gets (as xml) the defaultAction
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction xgetDefaultAction();
    
    /**
     * Sets the defaultAction
     */
    void setDefaultAction(com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.Enum defaultAction);
    
    /**
     * Sets (as xml) the defaultAction
     */
    void xsetDefaultAction(com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction defaultAction);
    
    /**
     * Gets array of all IPFilterEntry values
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry[] getIpFilterEntryArray();
    
    /**
     * Gets ith IPFilterEntry value
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry getIpFilterEntryArray(int i);
    
    /**
     * Returns number of IPFilterEntry values
     */
    int sizeOfIpFilterEntryArray();
    
    /**
     * Sets array of all IPFilterEntry values
     */
    void setIpFilterEntryArray(com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry[] ipFilterEntryArray);
    
    /**
     * Sets ith IPFilterEntry value
     */
    void setIpFilterEntryArray(int i, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry ipFilterEntry);
    
    /**
     * Inserts and returns a new empty value (as xml) as the ith IPFilterEntry
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry insertNewIpFilterEntry(int i);
    
    /**
     * Appends and returns a new empty value (as xml) as the last IPFilterEntry
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IPFilterEntry addNewIpFilterEntry();
    
    /**
     * Removes the ith IPFilterEntry
     */
    void removeIpFilterEntry(int i);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    final class Factory
    {
        /**
         * Creates an empty filter with default options, passed as null. The default action starts
         * unset and the entry list starts empty, so a caller fills them through setDefaultAction
         * and addNewIpFilterEntry.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * Differs from the no-argument form only in passing the caller's options to the loader, so
         * null here gives the same result as newInstance().
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses the whole string as XML and types the result as a filter. Text that is not
          // well-formed raises XmlException instead of returning a value, and the cast expects the
          // loader to return an object of the requested type.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * The options reach the loader unchanged, and null behaves exactly like the one-argument
         * overload.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
    
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file's bytes and leaves detection of their encoding to the XML parser.
          // Failure to open or read the file surfaces as IOException, while bad XML surfaces as
          // XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * File parse with options; both exception types can still be thrown.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Fetches the document from the URL, so an access failure surfaces as IOException before
         * any typing happens.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
    
        /**
         * URL parse with options passed through to the loader.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Reads raw bytes, so the encoding comes from the XML content itself. Use the Reader
         * overloads when the text is already decoded.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
    
        /**
         * Byte-stream parse with options; null options match the one-argument overload.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Reads characters that are already decoded, so an encoding named in the XML declaration
         * does not change how the text is decoded.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
    
        /**
         * Character-stream parse with options passed straight to the loader.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Builds the typed view from an existing DOM node, so a filter held in a DOM tree can be
         * read without first turning it into text.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * DOM parse with options. As in every overload here, only the source and the options vary,
         * and the target type is IPFilter.type.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Parses from an XMLBeans XMLInputStream. Stream-level faults arrive as XMLStreamException
         * in addition to XmlException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * XMLInputStream parse with options.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilter parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilter) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Builds no object. It returns a stream that wraps the given one and checks the events it
         * passes on against this filter type, so a caller can validate while streaming.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, null );
        }
        
        /**
         * Validating wrapper with caller options passed to the loader.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilter.type, options );
        }
        
        /**
         * Every member is static, so code reaches the factory as IPFilter.Factory and never holds
         * an instance of it.
         */
        private Factory() { } // No instance of this class allowed
    }
}
