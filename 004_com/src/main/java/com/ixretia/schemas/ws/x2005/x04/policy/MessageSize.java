/*
 * Describes an element type holding one MaxSize value, and adds a Factory to create, parse or
 * validate such elements. MaxSize is exposed two ways: getMaxSize and setMaxSize trade in
 * BigInteger, while xgetMaxSize and xsetMaxSize trade in the IntParam XML object, which keeps the
 * value tied to its schema type. The interface also inherits whatever GovernanceAssertionBase
 * declares. Unlike IntParam's Factory, this one has no newValue method, so objects start from
 * newInstance or a parse call and are then filled through the setters.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Everything GovernanceAssertionBase declares is inherited, so a MessageSize can be passed
 * wherever that base type is expected.
 */
public interface MessageSize extends com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase
{
    /**
     * Each Factory method passes this resolved type to the loader. It is resolved through its own
     * handle, separate from IntParam's, so the element and its MaxSize value belong to different
     * schema types.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("messagesize7990type");
    
    /**
     * Gets the "MaxSize" element
     */
    java.math.BigInteger getMaxSize();
    
    /**
     * Gets (as xml) the "MaxSize" element
     */
    com.ixretia.schemas.ws.x2005.x04.policy.IntParam xgetMaxSize();
    
    /**
     * Sets the "MaxSize" element
     */
    void setMaxSize(java.math.BigInteger maxSize);
    
    /**
     * Sets (as xml) the "MaxSize" element
     */
    void xsetMaxSize(com.ixretia.schemas.ws.x2005.x04.policy.IntParam maxSize);
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Starts an empty MessageSize. A typical build is newInstance, then
         * setMaxSize(BigInteger.valueOf(1024)), after which getMaxSize returns 1024.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Options given here shape only this creation call; the no-argument form passes null for
         * library defaults.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses XML text into this element type; malformed text raises XmlException and no
          // object is returned.
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.lang.String xmlAsString,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.File file)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Errors opening or reading the file come out as IOException, separate from the
          // XmlException raised for bad XML.
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.File file,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              options ); }
        
        /**
         * The loader opens and reads the resource behind the URL itself, so fetch errors surface
         * as IOException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.net.URL u)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.net.URL u,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              options ); }
        
        /**
         * Bytes are decoded by the parser using the encoding that the XML itself declares or
         * implies.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.InputStream is)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.InputStream is,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              options ); }
        
        /**
         * A Reader supplies characters the caller has already decoded, so the parser does not need
         * to work out an encoding from bytes.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.Reader r)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(java.io.Reader r,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              options ); }
        
        /**
         * Works from a DOM node already in memory, so only XmlException can be thrown.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(org.w3c.dom.Node node)
            throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(org.w3c.dom.Node node,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              options ); }
        
        /**
         * Reads events from the library's XMLInputStream; faults in the stream itself surface as
         * XMLStreamException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
            org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MessageSize parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MessageSize) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              options ); }
        
        /**
         * Wraps xis in a stream that validates its events against this type while they are read;
         * no MessageSize object is built.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
            org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, null ); }
        
        /**
         * Same validating wrapper, with caller options passed to the loader when it is set up.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
