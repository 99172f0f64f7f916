/*
 * Binds a string-valued simple schema type to Java and offers Factory methods that make or parse
 * values of it. The interface extends XmlString and declares nothing else, so reading and writing
 * the text goes through the inherited string accessors. `type` is resolved once from the shared
 * TypeSystemHolder. newValue hands a Java object directly to that SchemaType. Every other Factory
 * method goes through the context type loader with caller options or null, and all of them except
 * the validating-stream pair cast the result to StringParam.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Adds no methods to XmlString, so anything that sets this type apart from a plain XmlString is
 * held in the schema type behind `type`, not in Java code.
 */
public interface StringParam extends org.apache.xmlbeans.XmlString
{
	/**
	 * Read on first use of the interface, which triggers Java's interface initialization and the
	 * handle lookup. Afterwards all Factory methods share the resulting SchemaType.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
		TypeSystemHolder.typeSystem.resolveHandle("stringparamd904type");
	
	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */
	
	public static final class Factory
	{
		/**
		 * Unlike the other methods, this asks the SchemaType itself to turn a Java object, such as
		 * a java.lang.String, into a value, without the context type loader and without XML
		 * parsing.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam newValue(java.lang.Object obj)
			{ return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) type.newValue( obj ); }
		
		/**
		 * Returns an empty value of this type; null means no XmlOptions are applied.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam newInstance() {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
		}
		
		/**
		 * Forwards the options unchanged, so a null argument makes this match the no-argument
		 * form.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam newInstance(org.apache.xmlbeans.XmlOptions options) {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
		}
		
		/** @param xmlAsString the string value to parse */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
			// The string is parsed as XML markup, not stored as the value itself; to wrap plain
			// text, use newValue instead.
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
		}
		
		/** @param file the file from which to load an xml document */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			// File reading errors surface as IOException, while XmlException reports XML that
			// cannot be parsed.
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
		}
		
		/**
		 * Content is fetched from the URL first, so unreachable or unreadable resources raise
		 * IOException.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
		}
		
		/**
		 * Given bytes, the parser determines the character encoding from the XML itself; the
		 * Reader overload below already supplies decoded characters.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
		}
		
		/**
		 * Takes an in-memory DOM node, so no I/O is involved and only XmlException is declared.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
		}
		
		/**
		 * Consumes XMLBeans stream events instead of text; XMLStreamException reports a failure in
		 * that source.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.StringParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.StringParam) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
		}
		
		/**
		 * Wraps the event stream so its events are validated against `type` as they are read; no
		 * StringParam is returned.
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
