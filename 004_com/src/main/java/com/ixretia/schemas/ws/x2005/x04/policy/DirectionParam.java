/*
 * Binds a schema type derived from StringParam whose values are limited to the tokens in, out and
 * inout, with typed access through a nested Enum of singletons. The type field resolves this
 * type's description from the shared type system, and the interface constants fetch the three
 * singletons from Enum.table. Each Factory method passes the type to XmlBeans to create, convert
 * or parse values. Because the Enum constructor is private and the table holds the only instances,
 * results of enumValue() can be matched with == or by switching on the int codes 1 to 3.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML directionParam.
 */
public interface DirectionParam extends StringParam
{
    /**
     * Looked up once, by handle, in the shared type system; the Factory below passes it so that
     * values are built and parsed as this restricted type.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("directionparam5408type");
    
    /**
     * Returns the value as one of the three singletons, which can be compared with IN, OUT or
     * INOUT using ==.
     */
    org.apache.xmlbeans.StringEnumAbstractBase enumValue();
    /**
     * Accepts the enum base type, so IN, OUT or INOUT can be passed straight in.
     */
    void set(org.apache.xmlbeans.StringEnumAbstractBase e);
    
    /**
     * Exact-token lookups: forString("out") returns the entry coded 2, while a token missing from
     * the table would give null and leave the constant null.
     */
    static final Enum IN = Enum.forString("in");
    static final Enum OUT = Enum.forString("out");
    static final Enum INOUT = Enum.forString("inout");
    
    /**
     * Copied from Enum as compile-time constants, so switch statements over intValue() can use
     * them as case labels; INT_INOUT is 3.
     */
    static final int INT_IN = Enum.INT_IN;
    static final int INT_OUT = Enum.INT_OUT;
    static final int INT_INOUT = Enum.INT_INOUT;
    
    /**
     * Enumeration value class for com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam$Enum.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_X1 ...
     * Enum.forString(s); // returns the enum value for a string
     * Enum.forInt(i); // returns the enum value for an int
     * </pre>
     * Enumeration objects are immutable singleton objects that
     * can be compared using == object equality. They have no
     * public constructor. See the constant definitions
     * above for the possible enum constants.
     */
    public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase
    {
        /**
         * Returns the enum value for a string, or null if none.
         */
        public static Enum forString(String s)
            { return (Enum)table.forString(s); }
        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i)
            { return (Enum)table.forInt(i); }
        
        /**
         * Private, so the table below holds the only instances, which keeps identity comparison
         * reliable.
         */
        private Enum(String s, int i)
            { super(s, i); }
        
        /**
         * Codes run from 1 to 3 in table order; forInt(0), or any other value outside that range,
         * returns null.
         */
        static final int INT_IN = 1;
        static final int INT_OUT = 2;
        static final int INT_INOUT = 3;
        
        /**
         * Built when Enum initializes, which completes before any of its static methods runs, so
         * the table is ready before the first lookup made by the constants above.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[] {
                new Enum("in", INT_IN),
                new Enum("out", INT_OUT),
                new Enum("inout", INT_INOUT),
            }
        );
        private static final long serialVersionUID = 1L;
        /**
         * Keeps singleton identity across Java serialization by replacing a deserialized object
         * with the table entry for its int code; a copy carrying code 1 becomes IN.
         */
        private Object readResolve() { return forInt(intValue()); } 
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam newValue(Object obj) {
          // Converts an arbitrary Java object through the schema type itself rather than a type
          // loader.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) type.newValue( obj ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam newInstance() {
          // Creates an empty instance from the thread context type loader with default options;
          // set its token afterwards.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam newInstance(XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(String xmlAsString) throws XmlException {
          // Treats the string as XML markup, not as a bare in/out/inout token, and parses it with
          // this type expected; XmlException signals content that cannot be parsed.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(String xmlAsString, XmlOptions options) throws XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.File file) throws XmlException, java.io.IOException {
          // I/O failures on the file come back as IOException, and XML problems as XmlException;
          // each source overload has a twin that forwards XmlOptions.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.net.URL u) throws XmlException, java.io.IOException {
          // The loader opens and reads the URL itself, so connection failures also surface as
          // IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          // The stream and reader overloads differ only in the source: the stream supplies bytes
          // for the parser to decode, the reader supplies characters.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(org.w3c.dom.Node node) throws XmlException {
          // Starts from a DOM node already in memory, so only XmlException is declared.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads an XmlBeans event stream; failures of the stream itself arrive as
          // XMLStreamException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.DirectionParam) XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Produces a validating wrapper stream instead of a value, checking events against this
          // type as they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
