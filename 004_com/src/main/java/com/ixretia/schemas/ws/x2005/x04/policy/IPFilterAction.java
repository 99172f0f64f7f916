/*
 * Defines the action value used by filters and entries: a string-based simple XML type whose
 * enumeration table holds just allow and deny, each paired with a fixed int code for switch
 * statements. The nested Enum keeps one shared object per value in that table. As a result,
 * forString, forInt, the ALLOW and DENY constants and deserialized copies all yield the same
 * instance and can be compared with ==. The XML value is read and written as an enumeration entry
 * through enumValue and set. The Factory builds values through the schema type itself, or parses
 * and creates instances through the context type loader.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML ipfilterAction.
 *
 * This is an atomic type that is a restriction of XmlString.
 */
public interface IPFilterAction extends org.apache.xmlbeans.XmlString
{
    /**
     * Schema type for this restricted string, resolved by handle from the type system that
     * TypeSystemHolder holds. The cast turns the resolved component into a SchemaType, and
     * Factory.newValue calls straight into it.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("ipfilteraction0e0ftype");
    
    /**
     * Reads the value as an enumeration entry rather than as text; when the stored text is deny,
     * this is the entry whose intValue is 2.
     */
    org.apache.xmlbeans.StringEnumAbstractBase enumValue();
    /**
     * Writes the value from an enumeration entry; for example, set(IPFilterAction.ALLOW) stores
     * the text allow.
     */
    void set(org.apache.xmlbeans.StringEnumAbstractBase e);
    
    /**
     * Looked up when the interface is initialized. Reading Enum.forString first initializes Enum,
     * so its table exists before the lookup runs.
     */
    static final Enum ALLOW = Enum.forString("allow");
    /**
     * Same lookup for deny. Like ALLOW, this is the very entry held in the table, which is what
     * makes == comparison work.
     */
    static final Enum DENY = Enum.forString("deny");
    
    /**
     * Code 1, mirrored from Enum so that switches can write IPFilterAction.INT_ALLOW without
     * naming the nested class. Being a compile-time constant, it is valid as a case label.
     */
    static final int INT_ALLOW = Enum.INT_ALLOW;
    /**
     * Code 2 for deny. Because it reads Enum.INT_DENY, it cannot drift from the code stored in the
     * table.
     */
    static final int INT_DENY = Enum.INT_DENY;
    
    /**
     * Enumeration value class for com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_ALLOW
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
         * Private, so the only instances are the two built for the table below. The base class
         * keeps the string and int that toString and intValue later return.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes start at 1, so the valid codes are 1 and 2. forInt of any other number, such as 0
         * or 3, finds no entry and returns null.
         */
        static final int INT_ALLOW = 1;
        /**
         * Code 2 for deny. The table pairs each code with its string, so forInt(2) and forString
         * of deny yield the same object.
         */
        static final int INT_DENY = 2;
        
        /**
         * Lookup table built once from this array, indexing each entry by both its string and its
         * code. forString and forInt both read it, so a new value needs a new Enum here with its
         * own code, plus matching constants above.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("allow", INT_ALLOW),
                new Enum("deny", INT_DENY),
            }
        );
        /**
         * Fixed serialization version, which works together with readResolve below.
         */
        private static final long serialVersionUID = 1L;
        /**
         * During deserialization, replaces the newly read object with the shared table entry that
         * has the same code, so == against ALLOW and DENY still holds. For example, a deserialized
         * deny with code 2 resolves to forInt(2), which is DENY.
         */
        private java.lang.Object readResolve() { return forInt(intValue()); } 
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    final class Factory
    {
        /**
         * Builds a value of this simple type from a plain Java object, such as the string allow.
         * It asks the schema type directly instead of going through the context type loader.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction newValue(java.lang.Object obj) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) type.newValue( obj ); }
        
        /**
         * Creates an empty value with default options; it holds no action until one is written,
         * for example with set(IPFilterAction.DENY).
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        /**
         * Empty value with caller options; null gives the no-argument behavior.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction newInstance( org.apache.xmlbeans.XmlOptions options ) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance( com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.lang.String xmlAsString ) throws org.apache.xmlbeans.XmlException {
          // Parses XML text and types its content as this action type. Text that is not
          // well-formed raises XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.lang.String xmlAsString, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // String parse with options handed to the loader unchanged.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xmlAsString, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
    
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.File file ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Loads the value from a file. Read failures raise IOException, and bad XML raises
          // XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.File file, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // File parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( file, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.net.URL u ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Retrieves and parses the resource at the URL.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.net.URL u, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // URL parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( u, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.InputStream is ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads bytes and leaves encoding detection to the XML parser.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.InputStream is, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Byte-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( is, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.Reader r ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Reads characters that are already decoded.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
    
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( java.io.Reader r, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, java.io.IOException {
          // Character-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( r, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( org.w3c.dom.Node node ) throws org.apache.xmlbeans.XmlException {
          // Takes the value from an existing DOM node instead of from text.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException {
          // DOM parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( node, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Parses from an XMLBeans event stream, which can also raise XMLStreamException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Event-stream parse with options.
          return (com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Wraps the event stream so that its content is checked against this action type as it
          // is read, without building a value object.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, null );
        }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options ) throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Validating wrapper with options.
          return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, com.ixretia.schemas.ws.x2005.x04.policy.IPFilterAction.type, options );
        }
        
        /**
         * Holds only static methods, which callers reach as IPFilterAction.Factory.
         */
        private Factory() { } // No instance of this class allowed
    }
}
