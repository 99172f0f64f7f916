/*
 * XMLBeans interface for a schema atomic type that restricts xs:anyURI and carries an optional Id
 * attribute of type xs:ID, with getters, setters, an isSet test and an unset for that attribute.
 * The static type constant holds the compiled schema type, and every Factory method hands that
 * constant to the context type loader and casts the result to AttributedURI. The Factory overloads
 * pair each input source (none, string, file, URL, input stream, reader, DOM node, XMLInputStream)
 * with an optional XmlOptions, and each version without options passes null. Factory itself cannot
 * be instantiated.
 */
package org.oasisOpen.docs.wss.x2004.x01.oasis200401WssWssecurityUtility10;

/**
 * An XML AttributedURI(@http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd).
 *
 * This is a atomic type that is a restriction of org.w3.x2001.xmlSchema.AnyURI.
 */
public interface AttributedURI extends org.apache.xmlbeans.XmlAnyURI {
    /**
     * Interface fields are implicitly static and final, so this lookup by handle in the generated
     * type system runs once, when AttributedURI is initialised, and every Factory method reuses
     * it.
     */
    public org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder.typeSystem
            .resolveHandle("attributeduri599atype");

    /**
     * Gets the "Id" attribute
     */
    java.lang.String getId();

    /**
     * Gets (as xml) the "Id" attribute
     */
    org.apache.xmlbeans.XmlID xgetId();

    /**
     * True if has "Id" attribute
     */
    boolean isSetId();

    /**
     * Sets the "Id" attribute
     */
    void setId(java.lang.String id);

    /**
     * Sets (as xml) the "Id" attribute
     */
    void xsetId(org.apache.xmlbeans.XmlID id);

    /**
     * Unsets the "Id" attribute
     */
    void unsetId();

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static final class Factory {
        /**
         * Creates an empty instance of this schema type through the loader tied to the current
         * thread's context class loader. The cast holds because the loader is told which schema
         * type to build.
         */
        public static AttributedURI newInstance() {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(
                    AttributedURI.type, null);
        }

        /**
         * Same as newInstance() but forwards the given options, which may be null, to the loader.
         */
        public static AttributedURI newInstance(org.apache.xmlbeans.XmlOptions options) {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newInstance(
                    AttributedURI.type, options);
        }

        /**
         * @param xmlAsString the string value to parse
         */
        public static AttributedURI parse(java.lang.String xmlAsString)
                throws org.apache.xmlbeans.XmlException {
            // Parses the text as an XML document of this type, and malformed XML raises
            // XmlException.
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString,
                    AttributedURI.type, null);
        }

        /**
         * The options are forwarded unchanged, and the single-argument form is this call with null
         * options.
         */
        public static AttributedURI parse(java.lang.String xmlAsString,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xmlAsString,
                    AttributedURI.type, options);
        }

        /**
         * @param file the file from which to load an xml document
         */
        public static AttributedURI parse(java.io.File file) throws org.apache.xmlbeans.XmlException,
                java.io.IOException {
            // Reads and parses the whole file. Reading failures surface as IOException and parsing
            // failures as XmlException.
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, AttributedURI.type,
                    null);
        }

        /**
         * Same as the file form with the given options forwarded to the loader.
         */
        public static AttributedURI parse(java.io.File file, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(file, AttributedURI.type,
                    options);
        }

        /**
         * Opens the URL and parses its content, with the same split between IOException and
         * XmlException as for files.
         */
        public static AttributedURI parse(java.net.URL u) throws org.apache.xmlbeans.XmlException,
                java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, AttributedURI.type,
                    null);
        }

        public static AttributedURI parse(java.net.URL u, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(u, AttributedURI.type,
                    options);
        }

        /**
         * Raw bytes go to the XML parser, which works out the character encoding from the document
         * itself.
         */
        public static AttributedURI parse(java.io.InputStream is) throws org.apache.xmlbeans.XmlException,
                java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, AttributedURI.type,
                    null);
        }

        public static AttributedURI parse(java.io.InputStream is, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(is, AttributedURI.type,
                    options);
        }

        /**
         * Characters from the reader are parsed as they are, so any encoding declaration inside
         * the XML does not change how they are decoded.
         */
        public static AttributedURI parse(java.io.Reader r) throws org.apache.xmlbeans.XmlException,
                java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, AttributedURI.type,
                    null);
        }

        public static AttributedURI parse(java.io.Reader r, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(r, AttributedURI.type,
                    options);
        }

        /**
         * Builds an instance from an existing DOM node. No IOException is declared because no
         * external source is read.
         */
        public static AttributedURI parse(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node,
                    AttributedURI.type, null);
        }

        public static AttributedURI parse(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(node,
                    AttributedURI.type, options);
        }

        /**
         * Parses from an XMLBeans event stream. Errors in the stream surface as XMLStreamException
         * and parsing errors as XmlException.
         */
        public static AttributedURI parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis,
                    AttributedURI.type, null);
        }

        public static AttributedURI parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis,
                org.apache.xmlbeans.XmlOptions options) throws org.apache.xmlbeans.XmlException,
                org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (AttributedURI) org.apache.xmlbeans.XmlBeans.getContextTypeLoader().parse(xis,
                    AttributedURI.type, options);
        }

        /**
         * Wraps the given event stream so that its events are checked against this type as they
         * are read, and nothing is parsed up front.
         */
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
                org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws org.apache.xmlbeans.XmlException,
                org.apache.xmlbeans.xml.stream.XMLStreamException {
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                    AttributedURI.type, null);
        }

        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(
                org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Same as the single-argument form with options forwarded to the loader.
            return org.apache.xmlbeans.XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis,
                    AttributedURI.type, options);
        }

        /**
         * The private constructor keeps Factory a holder of static methods only.
         */
        private Factory() {
        } // No instance of this class allowed
    }
}
