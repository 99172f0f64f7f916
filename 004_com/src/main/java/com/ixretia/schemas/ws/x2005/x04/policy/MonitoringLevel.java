package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
* An XML simple enumeration over java.lang.String.
 *
 * an enumeration: basic, performance, payload, raw
*
 * This is a string enumeration type. Specific string values may be set
 * using {@link #set}, and you may obtain this value using
 * {@link #enumValue}. The {@link Enum} class can
 * be used to constuct and interpret values.
*/
public interface MonitoringLevel extends org.apache.xmlbeans.XmlString
{
	/**
	 * Resolved once when the interface is initialized. Every factory method and the Enum
	 * conversions below depend on this type.
	 */
	public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
		TypeSystemHolder.typeSystem.resolveHandle("monitoringlevel76a4type");
	
	public org.apache.xmlbeans.StringEnumAbstractBase enumValue();
	/**
	 * Takes the shared base type, so the compiler accepts any StringEnumAbstractBase here, not
	 * only MonitoringLevel.Enum.
	 */
	public void set(org.apache.xmlbeans.StringEnumAbstractBase e);
	
	/**
	 * These are fetched from the table by name, so they are the same objects the table holds. A
	 * spelling that differs from the table entry would make the constant null.
	 */
	static final Enum BASIC = Enum.forString("basic");
	static final Enum PERFORMANCE = Enum.forString("performance");
	static final Enum PAYLOAD = Enum.forString("payload");
	static final Enum RAW = Enum.forString("raw");
	
	/**
	 * Copies of the Enum codes, so switch statements can name them through the interface. They
	 * must stay equal to the Enum values.
	 */
	static final int INT_BASIC = Enum.INT_BASIC;
	static final int INT_PERFORMANCE = Enum.INT_PERFORMANCE;
	static final int INT_PAYLOAD = Enum.INT_PAYLOAD;
	static final int INT_RAW = Enum.INT_RAW;
	
	/**
	 * Enumeration value class for
	 * com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel.
	 * These enum values can be used as follows:
	 * <pre>
	 * enum.toString(); // returns the string value of the enum
	 * enum.intValue(); // returns an int value, useful for switches
	 * // e.g., case Enum.INT_BASIC
	 * Enum.forString(s); // returns the enum value for a string
	 * Enum.forInt(i); // returns the enum value for an int
	 * </pre>
	 * Enumeration objects are immutable singleton objects that
	 * can be compared using == object equality. They have no
	 * public constructor. See the constants defined within this
	 * class for all the valid values.
	 */
	static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
	{
		/**
		 * Returns the enum value for a string, or null if none.
		 */
		public static Enum forString(java.lang.String s)
			{ return (Enum)table.forString(s); }
		/**
		 * Returns the enum value corresponding to an int, or null if none.
		 */
		public static Enum forInt(int i)
			{ return (Enum)table.forInt(i); }
		
		/**
		 * Private so that the four table entries are the only instances. This is what makes ==
		 * comparison valid.
		 */
		private Enum(java.lang.String s, int i)
			{ super(s, i); }
		
		/**
		 * Codes start at 1, so forInt(0) finds nothing and returns null.
		 */
		static final int INT_BASIC = 1;
		static final int INT_PERFORMANCE = 2;
		static final int INT_PAYLOAD = 3;
		static final int INT_RAW = 4;
		
		/**
		 * Every legal value is built here exactly once. forString and forInt only find entries in
		 * this array, so any other string or int gives null. Strings and codes must stay
		 * one-to-one.
		 */
		public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
				new org.apache.xmlbeans.StringEnumAbstractBase.Table
		(
			new Enum[]
			{
				new Enum("basic", INT_BASIC),
				new Enum("performance", INT_PERFORMANCE),
				new Enum("payload", INT_PAYLOAD),
				new Enum("raw", INT_RAW),
			}
		);
		/**
		 * Kept fixed so serialized values stay readable. readResolve needs intValue to be one of
		 * the codes above.
		 */
		private static final long serialVersionUID = 1L;
		/**
		 * Deserialization would otherwise create a second copy of a constant. Looking it up again
		 * through forInt returns the shared instance from the table, so == comparisons still hold
		 * after a round trip.
		 */
		private java.lang.Object readResolve()
			{ return forInt(intValue()); }
	}
	
	/**
	 * A factory class with static methods for creating instances
	 * of this type.
	 */
	
	public static final class Factory
	{
		/**
		 * Builds a value from a plain Java object through the schema type itself, not through the
		 * context type loader.
		 */
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel newValue(java.lang.Object obj)
			{ return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) type.newValue( obj ); }
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel newInstance() {
		  // Uses the thread's context type loader. Null options means default settings.
		  return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel newInstance(org.apache.xmlbeans.XmlOptions options) {
		  return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( type, options );
		}
		
		/** @param xmlAsString the string value to parse */
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.lang.String xmlAsString) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options );
		}
		
		/** @param file the file from which to load an xml document */
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.File file, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.net.URL u) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, java.io.IOException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, type, options );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, null );
		}
		
		public static com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return (com.ixretia.schemas.ws.x2005.x04.policy.MonitoringLevel) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, type, options );
		}
		
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null );
		}
		
		public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
			return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options );
		}
		
		/**
		 * Private so that Factory only holds static methods and is never instantiated.
		 */
		private Factory() { } // No instance of this class allowed
	}
}
