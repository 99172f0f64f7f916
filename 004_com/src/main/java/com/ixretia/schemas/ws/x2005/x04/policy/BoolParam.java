/*
 * Binds a schema boolean type that adds no members of its own, so values are read and written
 * through the accessors inherited from XmlBoolean. Each Factory method hands the type field to
 * XmlBeans, either to turn a Java object into a value, to create an empty one, or to parse XML
 * from a string, file, URL, stream, reader, DOM node or XMLInputStream. Most of these have a twin
 * taking XmlOptions, where the shorter form passes null for defaults.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML boolParam.
 */
public interface BoolParam extends org.apache.xmlbeans.XmlBoolean
{
    /**
     * Looked up once, at interface initialization, from the shared type system by its handle; the
     * Factory methods pass it on so that results are created and parsed as this type rather than
     * as a plain boolean.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("boolparam9b4btype");
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Uses the schema type itself rather than a type loader, so no class loader lookup happens
         * on this path.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam newValue(java.lang.Object obj) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) type.newValue( obj ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam newInstance() {
          // Starts from an empty instance found through the thread context class loader; the null
          // argument selects default options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // The string is parsed as XML text with this type as the expected type; ill-formed input
          // ends in XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          // Identical to the one-argument form apart from forwarding the caller's XmlOptions
          // instead of null.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads the whole file; failing to open or read it is reported as IOException, separate
          // from XmlException for problems in its content.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Fetches the document from the URL before parsing, so network and access failures also
          // arrive as IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The stream supplies raw bytes that the parser decodes, while the Reader overloads
          // below take characters that are already decoded.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Works from a DOM node already in memory rather than reading raw input, hence only
          // XmlException is declared.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Consumes an XmlBeans event stream; problems reading the stream itself come back as
          // XMLStreamException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.BoolParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.BoolParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that checks each event against this type as it passes through,
          // instead of building a value; the overload below adds options.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
