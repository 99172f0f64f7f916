/*
 * Gives a typed view of one XML element that carries nine boolean security flags and a direction
 * value. The element is bound to a schema type that is looked up once, when the interface is first
 * initialized. Each property has four methods: a plain getter and setter that work with a Java
 * boolean or enum, and x-prefixed forms that read or replace the BoolParam or DirectionParam
 * object itself. The nested Factory creates or parses instances. Every overload passes the same
 * type field to the context type loader, so each result is tied to this schema type.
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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

import schema.system.sD8C62BB9B1F0327A8386C288540D641D.TypeSystemHolder;

public interface WSSecurity extends GovernanceAssertionBase {
    /**
     * Resolved from the shared TypeSystemHolder type system when the interface is first
     * initialized. Every Factory method hands this value to the loader, so it is the only link
     * between this interface and its schema definition.
     */
    public static final SchemaType type = (SchemaType)
            TypeSystemHolder.typeSystem.resolveHandle("wssecurity6479type");

    /**
     * getEncryptBody converts the stored value to a Java boolean, while xgetEncryptBody returns
     * the BoolParam object as stored. setEncryptBody and xsetEncryptBody write through the same
     * two routes, and the pattern repeats for every flag below.
     */
    boolean getEncryptBody();
    BoolParam xgetEncryptBody();
    void setEncryptBody(boolean encryptBody);
    void xsetEncryptBody(BoolParam encryptBody);

    boolean getEncryptUsernameToken();
    BoolParam xgetEncryptUsernameToken();
    void setEncryptUsernameToken(boolean encryptUsernameToken);
    void xsetEncryptUsernameToken(BoolParam encryptUsernameToken);

    boolean getSignBody();
    BoolParam xgetSignBody();
    void setSignBody(boolean signBody);
    void xsetSignBody(BoolParam signBody);

    boolean getSignAddressing();
    BoolParam xgetSignAddressing();
    void setSignAddressing(boolean signAddressing);
    void xsetSignAddressing(BoolParam signAddressing);

    boolean getSignUsernameToken();
    BoolParam xgetSignUsernameToken();
    void setSignUsernameToken(boolean signUsernameToken);
    void xsetSignUsernameToken(BoolParam signUsernameToken);

    boolean getSignX509Token();
    BoolParam xgetSignX509Token();
    void setSignX509Token(boolean signX509Token);
    void xsetSignX509Token(BoolParam signX509Token);

    /**
     * These token flags are separate properties from SignX509Token and SignUsernameToken, so
     * setting one does not change the other.
     */
    boolean getX509Token();
    BoolParam xgetX509Token();
    void setX509Token(boolean x509Token);
    void xsetX509Token(BoolParam x509Token);

    boolean getUsernameToken();
    BoolParam xgetUsernameToken();
    void setUsernameToken(boolean usernameToken);
    void xsetUsernameToken(BoolParam usernameToken);

    boolean getObserveOnly();
    BoolParam xgetObserveOnly();
    void setObserveOnly(boolean observeOnly);
    void xsetObserveOnly(BoolParam observeOnly);

    /**
     * Direction is the only property that is not a boolean: the plain getter and setter use
     * DirectionParam.Enum constants, and the x-forms work on the DirectionParam object.
     */
    DirectionParam.Enum getDirection();
    DirectionParam xgetDirection();
    void setDirection(DirectionParam.Enum direction);
    void xsetDirection(DirectionParam direction);

    /**
     * Each overload delegates to XmlBeans.getContextTypeLoader(), so the types it can resolve
     * depend on the calling thread's context class loader.
     */
    public static final class Factory {
        /**
         * Creates a new, empty instance; passing null for options makes the loader use its
         * defaults.
         */
        public static WSSecurity newInstance() {
            return (WSSecurity) XmlBeans.getContextTypeLoader().newInstance(WSSecurity.type, null);
        }

        public static WSSecurity newInstance(XmlOptions options) {
            return (WSSecurity) XmlBeans.getContextTypeLoader().newInstance(WSSecurity.type, options);
        }

        /**
         * Parses XML text into a WSSecurity and raises XmlException on malformed input; the cast
         * assumes the loader returned an object of this type.
         */
        public static WSSecurity parse(String s) throws XmlException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(s, WSSecurity.type, null);
        }

        public static WSSecurity parse(String s, XmlOptions options) throws XmlException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(s, WSSecurity.type, options);
        }

        /**
         * The File, URL, InputStream and Reader overloads also throw IOException when the source
         * can't be read, in addition to XmlException for bad XML.
         */
        public static WSSecurity parse(File file) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(file, WSSecurity.type, null);
        }

        public static WSSecurity parse(File file, XmlOptions options) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(file, WSSecurity.type, options);
        }

        public static WSSecurity parse(URL url) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(url, WSSecurity.type, null);
        }

        public static WSSecurity parse(URL url, XmlOptions options) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(url, WSSecurity.type, options);
        }

        public static WSSecurity parse(InputStream inputStream) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(inputStream, WSSecurity.type, null);
        }

        public static WSSecurity parse(InputStream inputStream, XmlOptions options) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(inputStream, WSSecurity.type, options);
        }

        public static WSSecurity parse(Reader reader) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(reader, WSSecurity.type, null);
        }

        public static WSSecurity parse(Reader reader, XmlOptions options) throws XmlException, IOException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(reader, WSSecurity.type, options);
        }

        /**
         * Reads from an existing DOM node rather than from serialized text, so no IOException is
         * declared.
         */
        public static WSSecurity parse(Node node) throws XmlException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(node, WSSecurity.type, null);
        }

        public static WSSecurity parse(Node node, XmlOptions options) throws XmlException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(node, WSSecurity.type, options);
        }

        public static WSSecurity parse(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSSecurity.type, null);
        }

        public static WSSecurity parse(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return (WSSecurity) XmlBeans.getContextTypeLoader().parse(xmlInputStream, WSSecurity.type, options);
        }

        /**
         * Returns a wrapping stream whose events are checked against WSSecurity.type, instead of
         * building a WSSecurity object as the parse methods do.
         */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSSecurity.type, null);
        }

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options) throws XmlException, XMLStreamException {
            return XmlBeans.getContextTypeLoader().newValidatingXMLInputStream(xmlInputStream, WSSecurity.type, options);
        }

        private Factory() { } // No instance
    }
}
