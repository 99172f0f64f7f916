/*
 * Binds a schema string type whose value is limited to three fixed tokens, and gives typed ways to
 * read, write, create and parse it. The static type field looks up this type's schema description
 * in a shared type system. Every Factory method hands that description to XmlBeans, so each result
 * is built or parsed as this type. The nested Enum keeps one singleton per token in a lookup
 * table, keyed both by its string and by an int code from 1 to 3. The interface constants only
 * fetch those singletons, so values can be compared with ==.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * An XML emplacement.
 *
 * Instances hold one of the values of:
 *     com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement$Enum
 */
public interface AssertionEmplacement extends XmlString
{
    /**
     * Resolved once, when the interface is initialized, by asking the shared type system for the
     * component registered under this handle. Every Factory method below passes this field along,
     * so the handle string must match an entry in that type system.
     */
    public static final org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType)
        TypeSystemHolder.typeSystem.resolveHandle("assertionemplacement9535type");
    
    /**
     * Returns the current value as its enum singleton, which can be checked against the constants
     * below with == or switched on through intValue().
     */
    org.apache.xmlbeans.StringEnumAbstractBase enumValue();
    /**
     * Takes the common enum base class, so any of the three Enum singletons below can be passed in
     * directly.
     */
    void set(org.apache.xmlbeans.StringEnumAbstractBase e);
    
    /**
     * Each constant is fetched from Enum.table by its exact token, so the spelling here must match
     * the table entry exactly; forString("Client-Proxy") yields the entry with code 1, while a
     * token missing from the table would give null and leave the constant null.
     */
    static final Enum CLIENT_PROXY = Enum.forString("Client-Proxy");
    static final Enum PROXY_ULTIMATE_WS = Enum.forString("Proxy-UltimateWS");
    static final Enum CLIENT_PROXY_ULTIMATE_WS = Enum.forString("Client-Proxy-UltimateWS");
    
    /**
     * Copied from Enum, where they are compile-time constants, so they can serve as case labels;
     * for example, case INT_PROXY_ULTIMATE_WS matches a value whose intValue() is 2.
     */
    static final int INT_CLIENT_PROXY = Enum.INT_CLIENT_PROXY;
    static final int INT_PROXY_ULTIMATE_WS = Enum.INT_PROXY_ULTIMATE_WS;
    static final int INT_CLIENT_PROXY_ULTIMATE_WS = Enum.INT_CLIENT_PROXY_ULTIMATE_WS;
    
    /**
     * Enumeration value class for com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement.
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
        public static Enum forString(java.lang.String s)
            { return (Enum)table.forString(s); }
        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i)
            { return (Enum)table.forInt(i); }
        
        /**
         * Private, so the only instances are the three created in the table below, which is what
         * makes == comparison reliable.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes start at 1 and follow the table order; forInt maps them back, and any other int,
         * such as 0 or 4, gives null.
         */
        static final int INT_CLIENT_PROXY = 1;
        static final int INT_PROXY_ULTIMATE_WS = 2;
        static final int INT_CLIENT_PROXY_ULTIMATE_WS = 3;
        
        /**
         * Holds the singletons and answers both forString and forInt lookups. It is built while
         * Enum initializes, which completes before the first forString call made by the interface
         * constants above, so those lookups find it ready.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[] {
                new Enum("Client-Proxy", INT_CLIENT_PROXY),
                new Enum("Proxy-UltimateWS", INT_PROXY_ULTIMATE_WS),
                new Enum("Client-Proxy-UltimateWS", INT_CLIENT_PROXY_ULTIMATE_WS),
            }
        );
        private static final long serialVersionUID = 1L;
        /**
         * On Java deserialization, swaps the incoming copy for the table singleton with the same
         * int code, so == still holds after a round trip; a stream carrying code 3 resolves to the
         * Client-Proxy-UltimateWS instance.
         */
        private java.lang.Object readResolve() { return forInt(intValue()); } 
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    
    public static final class Factory
    {
        /**
         * Converts a plain Java object into a value through the schema type's own newValue,
         * without going through a type loader as the other methods do.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement newValue(java.lang.Object obj) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) type.newValue( obj ); }
        
        /**
         * Creates an empty instance through the type loader tied to the current thread's context
         * class loader, with default options because null is passed.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement newInstance() {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().newInstance( type, null ); }
        
        /**
         * Same as the no-argument form, but forwards the caller's options; null is accepted and
         * means defaults, as the form above shows.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement newInstance(XmlOptions options) {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().newInstance( type, options ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.lang.String xmlAsString) throws XmlException {
          // The string is parsed as XML text, not taken as a bare token, with this type as the
          // expected type; ill-formed input ends in XmlException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, null ); }
        
        /** @param xmlAsString the string value to parse */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( xmlAsString, type, options ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.File file) throws XmlException, java.io.IOException {
          // The file, URL, stream and reader overloads follow the same pattern: the source is read
          // and parsed as this type, I/O failures come back as IOException and XML problems as
          // XmlException, and each has a twin that forwards XmlOptions.
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( file, type, null ); }
        
        /** @param file the file from which to load an xml document */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( file, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.net.URL u) throws XmlException, java.io.IOException {
          // The loader opens and reads the URL itself, so connection and access failures also
          // surface as IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( u, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( u, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.InputStream is) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( is, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( is, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.Reader r) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( r, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( r, type, options ); }
        
        /**
         * Builds the value from a DOM node already in memory instead of raw input, which is why no
         * IOException is declared.
         */
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(org.w3c.dom.Node node) throws XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( node, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( node, type, options ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Reads an XmlBeans event stream; failures of the stream itself arrive as
          // XMLStreamException rather than IOException.
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( xis, type, null ); }
        
        public static com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return (com.ixretia.schemas.ws.x2005.x04.policy.AssertionEmplacement) XmlBeans.getContextTypeLoader().parse( xis, type, options ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          // Builds no value: it returns a wrapper stream that checks the incoming events against
          // this type as they are read.
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
          return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
}
