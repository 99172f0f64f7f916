/*
 * Declares an integer schema type backed by XmlInteger, with a static Factory that creates, parses
 * and validates values of it. The type constant is resolved once from the shared type system when
 * the interface is initialized. Every Factory method hands that same constant to the library, so
 * each object it returns belongs to this schema type before being cast to IntParam. MessageSize
 * uses this type for the XML form of its MaxSize element: xgetMaxSize returns an IntParam and
 * xsetMaxSize accepts one.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Extending XmlInteger makes the value an arbitrary-precision whole number, read and written as a
 * BigInteger, so large limits do not overflow as they would in an int.
 */
public interface IntParam extends org.apache.xmlbeans.XmlInteger
{
    /**
     * Resolved by handle from the holder's type system at class initialization. Every Factory
     * method below passes this same object, so they all create or check against one schema type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("intparamf058type");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Unlike the other Factory methods, this one asks the schema type itself to wrap a Java
         * object and does not go through the context loader. Passing a BigInteger of 1024, for
         * example, yields an IntParam holding 1024.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam newValue(Object obj) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) type.newValue( obj ); }
        
        /**
         * Fetches the loader for the current thread's context class loader on every call instead
         * of caching one, and passes null options so library defaults apply.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Same as the form above, except that caller-supplied options reach the loader and affect
         * only this call.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // The string is the XML text itself, not a path; text that is not well-formed XML makes
          // the loader throw XmlException and no object is returned.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.lang.String xmlAsString,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.File file)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the file's contents as XML. Failing to open or read the file surfaces as
          // IOException, while bad XML still surfaces as XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.File file,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              options ); }
        
        /**
         * The loader fetches the resource behind the URL before parsing, so reaching it can fail
         * with IOException before any XML is examined.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.net.URL u)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.net.URL u,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              options ); }
        
        /**
         * Takes raw bytes, so the parser works out the character encoding from the XML content,
         * unlike the Reader form, which receives characters already decoded.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.InputStream is)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.InputStream is,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.Reader r)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(java.io.Reader r,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
            java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              options ); }
        
        /**
         * Reads from a DOM node already in memory rather than from text or bytes, which is why no
         * IOException is declared here.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(org.w3c.dom.Node node)
            throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(org.w3c.dom.Node node,
            org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              options ); }
        
        /**
         * Consumes events from the library's own XMLInputStream; failures of the stream itself
         * come out as XMLStreamException rather than IOException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
            org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IntParam parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IntParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              options ); }
        
        /**
         * Returns a stream that checks the events of xis against this type as they are read,
         * instead of building an IntParam; null options mean defaults.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
            org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
