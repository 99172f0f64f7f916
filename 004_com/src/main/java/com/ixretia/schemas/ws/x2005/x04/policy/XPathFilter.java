/*
 * Gives a typed view of an element that holds a repeating list of XPath strings and an optional
 * Namespaces block of uri and prefix pairs. The list methods address entries by zero-based index.
 * Insert and remove shift the positions of later entries. The Namespaces block is managed through
 * its isSet, addNew and unset methods. The filter, Namespaces and Ns interfaces each resolve their
 * own schema type from the shared type system and each has a Factory, but only the outer Factory
 * can parse input; the inner two only create empty instances.
 */
package com.ixretia.schemas.ws.x2005.x04.policy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlNCName;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface XPathFilter extends GovernanceAssertionBase {
    /**
     * Resolved once at interface initialization; the outer Factory passes it to the loader for
     * every create, parse and validate call.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("xpathfilter7cbdtype");

    /**
     * getXPathArray() returns every entry as a String array and getXPathArray(i) returns one
     * entry. sizeOfXPathArray gives the count, so valid indexes run from 0 to size minus 1.
     */
    String[] getXPathArray();
    String getXPathArray(int i);
    /**
     * The x-forms return StringParam objects rather than plain strings, for callers that need the
     * typed value.
     */
    StringParam[] xgetXPathArray();
    StringParam xgetXPathArray(int i);
    int sizeOfXPathArray();
    /**
     * setXPathArray(String[]) replaces the whole list, so the new size equals the array length;
     * the indexed form overwrites the entry at i.
     */
    void setXPathArray(String[] sArray);
    void setXPathArray(int i, String s);
    void xsetXPathArray(StringParam[] stringParamArray);
    void xsetXPathArray(int i, StringParam stringParam);
    /**
     * insertXPath(i, s) places s at index i and moves existing entries from i onward up by one.
     * addXPath appends at the end, and removeXPath(i) moves later entries down by one. Example:
     * with entries a, b, calling insertXPath(1, x) gives a, x, b, and calling removeXPath(0) then
     * gives x, b.
     */
    void insertXPath(int i, String s);
    void addXPath(String s);
    void removeXPath(int i);

    /**
     * Namespaces is optional: isSetNamespaces reports whether it is present, addNewNamespaces
     * creates an empty one, and unsetNamespaces removes it. Check isSetNamespaces before relying
     * on what getNamespaces returns.
     */
    Namespaces getNamespaces();
    boolean isSetNamespaces();
    void setNamespaces(Namespaces namespaces);
    Namespaces addNewNamespaces();
    void unsetNamespaces();

    /**
     * Holds a repeating list of Ns entries. Because the entries are complex elements rather than
     * strings, new ones come from insertNewNs and addNewNs, which return an empty Ns to fill in.
     */
    public static interface Namespaces extends XmlObject {
        public static final SchemaType type = (SchemaType)
                TypeSystemHolder.typeSystem.resolveHandle("namespaces07d1elemtype");

        Ns[] getNsArray();
        Ns getNsArray(int i);
        int sizeOfNsArray();
        void setNsArray(Ns[] nsArray);
        void setNsArray(int i, Ns ns);
        Ns insertNewNs(int i);
        Ns addNewNs();
        void removeNs(int i);

        /**
         * One prefix-to-URI binding. The prefix is typed as XmlNCName, an XML name without a
         * colon, and the uri as a plain XmlString.
         */
        public static interface Ns extends XmlObject {
            public static final SchemaType type = (SchemaType)
                    TypeSystemHolder.typeSystem.resolveHandle("ns1c90elemtype");

            String getUri();
            XmlString xgetUri();
            void setUri(String uri);
            void xsetUri(XmlString uri);

            String getPrefix();
            XmlNCName xgetPrefix();
            void setPrefix(String prefix);
            void xsetPrefix(XmlNCName prefix);

            /**
             * Only newInstance is offered; a standalone Ns is placed into a list with setNsArray,
             * or an Ns can be created in place with addNewNs.
             */
            public static final class Factory {
                public static Ns newInstance() {
                    return (Ns) XmlBeans.getContextTypeLoader().newInstance(Ns.type, null);
                }

                public static Ns newInstance(XmlOptions options) {
                    return (Ns) XmlBeans.getContextTypeLoader().newInstance(Ns.type, options);
                }

                private Factory() { } // No instance
            }
        }

        /**
         * Like the Ns factory, this only creates empty instances; a standalone Namespaces is
         * attached with setNamespaces.
         */
        public static final class Factory {
            public static Namespaces newInstance() {
                return (Namespaces) XmlBeans.getContextTypeLoader().newInstance(Namespaces.type, null);
            }

            public static Namespaces newInstance(XmlOptions options) {
                return (Namespaces) XmlBeans.getContextTypeLoader().newInstance(Namespaces.type, options);
            }

            private Factory() { } // No instance
        }
    }

    /**
     * Each overload calls XmlBeans.getContextTypeLoader() with XPathFilter.type, so the loader,
     * and the types it can resolve, follow the calling thread's context class loader.
     */
    public static final class Factory {
        /**
         * Creates an empty filter with no XPath entries and no Namespaces block; null options mean
         * loader defaults.
         */
        public static XPathFilter newInstance() {
            return (XPathFilter) XmlBeans.getContextTypeLoader().newInstance(XPathFilter.type, null);
        }

        public static XPathFilter newInstance(XmlOptions options) {
            return (XPathFilter) XmlBeans.getContextTypeLoader().newInstance(XPathFilter.type, options);
        }

        /**
         * Parses XML text into an XPathFilter, raising XmlException on malformed input; the result
         * is cast to this interface.
         */
        public static XPathFilter parse(String s) throws XmlException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(s, XPathFilter.type, null);
        }

        public static XPathFilter parse(String s, XmlOptions options) throws XmlException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(s, XPathFilter.type, options);
        }

        /**
         * Source-based overloads also throw IOException when the file, URL, stream or reader
         * cannot be read.
         */
        public static XPathFilter parse(File file) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(file, XPathFilter.type, null);
        }

        public static XPathFilter parse(File file, XmlOptions options) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(file, XPathFilter.type, options);
        }

        public static XPathFilter parse(URL url) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(url, XPathFilter.type, null);
        }

        public static XPathFilter parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(url, XPathFilter.type, options);
        }

        public static XPathFilter parse(InputStream inputStream) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(inputStream, XPathFilter.type, null);
        }

        public static XPathFilter parse(InputStream inputStream, XmlOptions options) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(inputStream, XPathFilter.type, options);
        }

        public static XPathFilter parse(Reader reader) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(reader, XPathFilter.type, null);
        }

        public static XPathFilter parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(reader, XPathFilter.type, options);
        }

        /**
         * Reads from an in-memory DOM node, so only XmlException is declared.
         */
        public static XPathFilter parse(Node node) throws XmlException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(node, XPathFilter.type, null);
        }

        public static XPathFilter parse(Node node, XmlOptions options) throws XmlException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(node, XPathFilter.type, options);
        }

        public static XPathFilter parse(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(xmlInputStream, XPathFilter.type, null);
        }

        public static XPathFilter parse(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (XPathFilter) XmlBeans.getContextTypeLoader().parse(xmlInputStream, XPathFilter.type, options);
        }

        /**
         * Wraps the stream so its events are checked against XPathFilter.type; the caller gets a
         * stream back, not an XPathFilter.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, XPathFilter.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, XPathFilter.type, options);
        }

        private Factory() { } // No instance
    }
}
