/*
 * Exposes one schema type as a Java interface and supplies Factory methods that create or parse
 * instances of it. The single field `type` is resolved from the shared TypeSystemHolder. Each
 * Factory method passes that same SchemaType, with either caller options or null, to the XMLBeans
 * loader taken from the current thread's context class loader. The creating and parsing methods
 * then cast the returned object to SiteMinder. The interface declares no methods of its own, so
 * instance behaviour comes from GovernanceAssertionBase, and Factory keeps no state between calls.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface SiteMinder extends com.ixretia.schemas.ws.x2005.x04.policy.GovernanceAssertionBase
{
	/**
	 * Resolved when the interface is first initialized. Java triggers that on the first read of a
	 * non-constant static field such as this one, for example from any Factory method. Later calls
	 * reuse the same SchemaType object rather than looking the handle up again.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
		TypeSystemHolder.typeSystem.resolveHandle("sitemindere100type");
	
	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */
	
	public static final class Factory
	{
		/**
		 * Builds an empty instance of this type from no input; null stands for no XmlOptions.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder newInstance() {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
		}
		
		/**
		 * Hands the caller's options to the loader unchanged, so a null argument gives the same
		 * result as the no-argument form above.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder newInstance(org.apache.xmlbeans.XmlOptions options) {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
		}
		
		/** @param xmlAsString the string value to parse */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
			// Treats the string as complete XML text, not as a file name or URL, and binds the
			// parsed content to `type`. XmlException reports text that cannot be parsed.
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
		}
		
		/** @param file the file from which to load an xml document */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			// IOException covers failure to read the file, while XmlException covers problems in
			// the XML it contains.
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
		}
		
		/**
		 * Fetches the content behind the URL before parsing, so network and I/O failures surface
		 * as IOException.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
		}
		
		/**
		 * A byte stream lets the parser take the character encoding from the XML declaration,
		 * whereas the Reader overload below receives characters that are already decoded.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
		}
		
		/**
		 * Binds a DOM node already in memory, so no I/O happens and only XmlException is declared.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
		}
		
		/**
		 * Reads from the XMLBeans event stream API rather than raw text; XMLStreamException
		 * reports a failure in that stream.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.SiteMinder) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
		}
		
		/**
		 * Returns a wrapper stream whose events are checked against `type` as they are read; no
		 * SiteMinder instance is built.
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
