/*
 * Represents an XML document whose top-level element is Monitoring, separate from the Monitoring
 * type that describes that element's content. The root is read with getMonitoring, replaced with
 * setMonitoring, or created empty with addNewMonitoring, after which its Level is set on the
 * returned object. For example, newInstance followed by addNewMonitoring() gives a document whose
 * getMonitoring returns that new element, ready for setLevel. The Factory resolves its own
 * document type and passes it to the context type loader in each method, so its parse methods read
 * input with Monitoring as the top-level element.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Extends plain XmlObject; the Level accessors and the GovernanceAssertionBase members belong to
 * the Monitoring element, not to this wrapper.
 */
public interface MonitoringDocument extends org.apache.xmlbeans.XmlObject
{
    /**
     * A document-level type resolved apart from Monitoring's own, so objects made through it are
     * wrappers that hold the element rather than the element itself.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("monitoring2932doctype");
    
    /**
     * Gets the "Monitoring" element
     */
    com.ixretia.schemas.ws.x2005.x04.policy.Monitoring getMonitoring();
    
    /**
     * Sets the "Monitoring" element
     */
    void setMonitoring(com.ixretia.schemas.ws.x2005.x04.policy.Monitoring monitoring);
    
    /**
     * Appends and returns a new empty "Monitoring" element
     */
    com.ixretia.schemas.ws.x2005.x04.policy.Monitoring addNewMonitoring();
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Returns a document with no root yet; addNewMonitoring has to be called before
         * getMonitoring returns an element.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Creation with caller options; the no-argument form passes null so defaults apply.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
          // Parses complete XML text that has Monitoring at the top; text that is not well-formed
          // raises XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString,
              type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.File file, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type,
              options ); }
        
        /**
         * The loader retrieves the URL's content itself, so retrieval problems arrive as
         * IOException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.net.URL u, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type,
              options ); }
        
        /**
         * For byte input, the parser picks the character decoding from the document's own encoding
         * information.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type,
              options ); }
        
        /**
         * Characters read through the Reader are already decoded, so no encoding has to be worked
         * out from bytes.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type,
              options ); }
        
        /**
         * Starts from a DOM node already in memory, so no IOException is declared.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type,
              options ); }
        
        /**
         * Takes events from the library's XMLInputStream; failures of the stream surface as
         * XMLStreamException.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument parse(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type,
              options ); }
        
        /**
         * Wraps xis so its events are validated against this document type as they are consumed;
         * no document object is returned.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
            org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, null ); }
        
        /**
         * Same validating wrapper, with caller options forwarded to the loader.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(
              xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
