/*
 * Binds a schema complex type that carries an Emplacement value, restricted to the
 * AssertionEmplacement tokens, that can be present or absent. The accessors come in two forms. The
 * plain get and set pair works with AssertionEmplacement.Enum singletons, while the x-prefixed
 * pair works with AssertionEmplacement XML objects. isSetEmplacement and unsetEmplacement report
 * and remove the value. The Factory hands the type field to XmlBeans to create empty instances or
 * parse XML from several sources; unlike the other types here, it offers no newValue conversion.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML governanceAssertionBase.
 *
 * This is a complex type.
 */
public interface GovernanceAssertionBase extends org.apache.xmlbeans.XmlObject
{
    /**
     * Resolved once by handle from the shared type system; every Factory method below passes it to
     * tell XmlBeans which structure to build or expect.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("governanceassertionbase18d9type");
    
    /**
     * Gets the "Emplacement" value
     */
    com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement.Enum getEmplacement();
    
    /**
     * Gets (as xml) the "Emplacement" value
     */
    com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement xgetEmplacement();
    
    /**
     * True if has "Emplacement" value
     */
    boolean isSetEmplacement();
    
    /**
     * Sets the "Emplacement" value
     */
    void setEmplacement(com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement.Enum emplacement);
    
    /**
     * Sets (as xml) the "Emplacement" value
     */
    void xsetEmplacement(com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement emplacement);
    
    /**
     * Unsets the "Emplacement" value
     */
    void unsetEmplacement();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase newInstance() {
          // Creates an empty instance through the thread context type loader with default options;
          // fill it afterwards through the Emplacement setters.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase newInstance(org.apache.xmlbeans.XmlOptions options) {
          // Same as the no-argument form, but forwards the caller's options instead of null.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses the string as XML text with this complex type as the expected type;
          // XmlException covers ill-formed input.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads from a file; IOException covers failures to open or read it, and XmlException
          // covers its content.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The loader fetches the URL contents itself, so access and connection failures arrive
          // as IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // The stream gives raw bytes for the parser to decode, while the Reader overloads below
          // take characters that are already decoded.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          // Builds from a DOM node already in memory, so no IOException is declared.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Consumes an XmlBeans event stream; errors in reading it come back as
          // XMLStreamException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Returns a stream that validates events against this type as they are read, instead of
          // building an instance.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Same as above, with caller-supplied options in place of null.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
