/*
 * Models an XML document whose content is a single SiteMinder element. Its accessors read, replace
 * or append that element, and its Factory methods create or parse such documents. Every Factory
 * method sends the document-level SchemaType held in `type` to the context type loader, with the
 * caller's options or null. The creating and parsing methods cast the result to
 * SiteMinderDocument. Parsing through this Factory yields the wrapping document, from which
 * getSiteMinder returns the element, whereas SiteMinder.Factory binds input to SiteMinder's own
 * type directly.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
* An XML document.
 *
 * This is an element.
*
 * This is a complex type.
*/
public interface SiteMinderDocument extends org.apache.xmlbeans.XmlObject
{
	/**
	 * This handle names the document type, not the element's own type. It is resolved once, on
	 * first access of the field, and then shared by every Factory call below.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
		TypeSystemHolder.typeSystem.resolveHandle("siteminder6f10doctype");
	
	/**
	 * Gets the "SiteMinder" element
	 */
	com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder getSiteMinder();
	
	/**
	 * Sets the "SiteMinder" element
	 */
	void setSiteMinder(com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder siteMinder);
	
	/**
	 * Appends and returns a new empty "SiteMinder" element
	 */
	com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder addNewSiteMinder();
	
	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */
	
	public static final class Factory
	{
		/**
		 * Creates a new document of this type with default behaviour, since null options are
		 * passed. The SiteMinder element is then set or appended through the accessors above.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument newInstance() {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
		}
		
		/**
		 * Passes the given options straight through; with null it behaves exactly as the
		 * no-argument form.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument newInstance(org.apache.xmlbeans.XmlOptions options) {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
		}
		
		/** @param xmlAsString the string value to parse */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
			// The string must hold the XML itself. The parsed result is returned as the document
			// wrapper, and getSiteMinder reaches the element inside it.
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			// Options given here reach the loader unchanged; every overload with an options
			// parameter follows this same pattern.
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
		}
		
		/** @param file the file from which to load an xml document */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			// Reads and parses the named file; IOException comes from reading, XmlException from
			// the XML content.
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
		}
		
		/**
		 * Retrieves the resource at the URL before parsing, so connection or read failures arrive
		 * as IOException rather than XmlException.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
		}
		
		/**
		 * With raw bytes the parser works out the encoding from the XML itself, unlike the Reader
		 * variant, which is handed characters already decoded.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
		}
		
		/**
		 * Builds the document from an existing DOM node; nothing is read from outside, hence no
		 * IOException.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
		}
		
		/**
		 * Pulls events from an XMLBeans XMLInputStream; XMLStreamException signals a failure in
		 * that event source.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinderDocument) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
		}
		
		/**
		 * Produces a stream that validates the events passing through it against the document
		 * type, leaving construction of any object to the caller.
		 */
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
		}
		
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
		}
		
		private Factory() { } // No instance of this class allowed
	}
}
