/*
 * Binds an XML structure of four unsigned-byte octets to Java and provides a Factory to create or
 * parse it. Each octet is reachable two ways: get and set exchange a plain short, while xget and
 * xset exchange the XmlUnsignedByte schema value object. The Factory hands the type held in the
 * type field to the XmlBeans context type loader, with null options unless the caller supplies
 * them.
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
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlUnsignedByte;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

/**
 * Unlike HttpDigest and Https, extends XmlObject directly and declares its own content accessors.
 */
public interface IPAddress extends XmlObject {
    /**
     * Resolved from the same shared generated type system as the policy types; every Factory call
     * below binds to it.
     */
    SchemaType type = (SchemaType) TypeSystemHolder.typeSystem.resolveHandle("ipaddress0ad5type");

    short getOctet1();

    /**
     * Returns the octet as an XmlUnsignedByte, which keeps its schema type so it can be validated
     * or handled as XML rather than read as a bare number.
     */
    XmlUnsignedByte xgetOctet1();

    void setOctet1(short octet1);

    /**
     * Assigns the octet from an XmlUnsignedByte value object instead of from a number.
     */
    void xsetOctet1(XmlUnsignedByte octet1);

    /**
     * Octets two to four repeat octet one's four-accessor pattern, and the same 0 to 255 range
     * reasoning applies to each.
     */
    short getOctet2();

    XmlUnsignedByte xgetOctet2();

    void setOctet2(short octet2);

    void xsetOctet2(XmlUnsignedByte octet2);

    short getOctet3();

    XmlUnsignedByte xgetOctet3();

    void setOctet3(short octet3);

    void xsetOctet3(XmlUnsignedByte octet3);

    short getOctet4();

    XmlUnsignedByte xgetOctet4();

    void setOctet4(short octet4);

    void xsetOctet4(XmlUnsignedByte octet4);

    /**
     * Static creation and parsing entry points for IPAddress; the private constructor prevents
     * instances.
     */
    public final static class Factory {
        private Factory() {

        }

        /**
         * Returns an IPAddress with no octets set yet; fill it through the four setters.
         */
        public static IPAddress newInstance() {
            return (IPAddress) XmlBeans.getContextTypeLoader().newInstance(type, null);
        }

        public static IPAddress newInstance(XmlOptions options) {
            return (IPAddress) XmlBeans.getContextTypeLoader().newInstance(type, options);
        }

        /**
         * The parse overloads accept String, File, URL, InputStream, Reader, DOM Node or
         * XMLInputStream input and bind it to the IPAddress type. They throw XmlException for
         * unparseable XML and declare IOException or XMLStreamException where a source is read.
         */
        public static IPAddress parse(String xmlAsString) throws XmlException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, null);
        }

        public static IPAddress parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(xmlAsString, type, options);
        }

        public static IPAddress parse(File file) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(file, type, null);
        }

        public static IPAddress parse(File file, XmlOptions options) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(file, type, options);
        }

        public static IPAddress parse(URL url) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(url, type, null);
        }

        public static IPAddress parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(url, type, options);
        }

        public static IPAddress parse(InputStream jio) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(jio, type, null);
        }

        public static IPAddress parse(InputStream jio, XmlOptions options) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(jio, type, options);
        }

        public static IPAddress parse(Reader jr) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(jr, type, null);
        }

        public static IPAddress parse(Reader jr, XmlOptions options) throws XmlException, IOException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(jr, type, options);
        }

        public static IPAddress parse(Node node) throws XmlException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(node, type, null);
        }

        public static IPAddress parse(Node node, XmlOptions options) throws XmlException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(node, type, options);
        }

        public static IPAddress parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(xis, type, null);
        }

        public static IPAddress parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (IPAddress) XmlBeans.getContextTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps the stream so events are validated against the IPAddress type as they are pulled.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
