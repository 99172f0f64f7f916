/*
 * Converts between the encryption model objects and DOM elements in the XML Encryption namespace,
 * and serializes an element or its content to text for encryption. A Factory is tied to one
 * Document. create builds elements in it, writeType and readType handle the parts shared by
 * encrypted data and keys, and readCipherData decides between an inline value and a reference.
 * Every child lookup takes the first matching direct child only, so repeated or out-of-order
 * children go unnoticed. The outer class has no instances and offers only static helpers.
 */
package com.ixretia.wasp.security.secext.encryption;

import com.ixretia.wasp.security.secext.exceptions.XMLSecurityException;
import com.ixretia.wasp.security.secext.keys.KeyInfo;
import com.ixretia.wasp.security.secext.utils.ElementProxy;
import com.ixretia.wasp.security.secext.utils.XMLUtils;

import java.io.StringWriter;
import java.util.Iterator;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * XML Encryption structures to and from their elements (XMLCipher.Factory of a document), and the
 * text of what is encrypted.
 */
public class XMLCipher {

    public static final String XENC_NS = "http://www.w3.org/2001/04/xmlenc#";
    public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    private XMLCipher() {
    }

    /**
     * Each call returns a new Factory bound to the document; a factory holds no other state.
     */
    public static Factory getFactory(Document doc) {
        return new Factory(doc);
    }

    /**
     * Returns the element (or, with content, its children) as XML text.
     */
    public static String serialize(Element element, boolean content) throws XMLEncryptionException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter sw = new StringWriter();
            // With content true, each child node, text included, goes through the transformer into
            // one writer, so children 'a', <b/>, 'c' give 'a<b/>c'. With content false, the
            // element itself is written together with its own tags.
            if (content) {
                for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                    t.transform(new DOMSource(n), new StreamResult(sw));
                }
            } else {
                t.transform(new DOMSource(element), new StreamResult(sw));
            }
            return sw.toString();
        } catch (Exception e) {
            // Any failure, whether creating the transformer or transforming, becomes an
            // XMLEncryptionException with the cause attached.
            throw new XMLEncryptionException("Cannot serialize the element to encrypt", e);
        }
    }

    /**
     * Creates, reads and writes the encryption structures of one document.
     */
    public static class Factory {

        /**
         * Owner of every element this factory creates; the reading methods do not depend on it.
         */
        private Document doc;

        Factory(Document doc) {
            this.doc = doc;
        }

        public CipherData newCipherData(int type) {
            return new CipherData(type);
        }

        public CipherValue newCipherValue(String value) throws XMLEncryptionException {
            return new CipherValue(value);
        }

        public EncryptionMethod newEncryptionMethod(String algorithm) {
            return new EncryptionMethod(algorithm);
        }

        public EncryptedData newEncryptedData(CipherData cipherData) throws XMLEncryptionException {
            // A null CipherData is rejected here, although the package-private constructors would
            // accept it.
            if (cipherData == null) {
                throw new XMLEncryptionException("An EncryptedData needs its CipherData");
            }
            return new EncryptedData(cipherData);
        }

        public EncryptedKey newEncryptedKey(CipherData cipherData) throws XMLEncryptionException {
            if (cipherData == null) {
                throw new XMLEncryptionException("An EncryptedKey needs its CipherData");
            }
            return new EncryptedKey(cipherData);
        }

        public ReferenceList newReferenceList() {
            return new ReferenceList();
        }

        public EncryptedData newEncryptedData(Element element) throws XMLEncryptionException {
            // The cipher data is read first because it is required, so a missing or malformed
            // CipherData fails before any other field is read.
            EncryptedData ed = new EncryptedData(readCipherData(element));
            readType(element, ed);
            return ed;
        }

        public EncryptedKey newEncryptedKey(Element element) throws XMLEncryptionException {
            EncryptedKey ek = new EncryptedKey(readCipherData(element));
            readType(element, ek);
            // Only the first xenc:ReferenceList child is read; later ones are ignored.
            Element rl = child(element, XENC_NS, "ReferenceList");
            if (rl != null) {
                ek.setReferenceList(newReferenceList(rl));
            }
            return ek;
        }

        public ReferenceList newReferenceList(Element element) throws XMLEncryptionException {
            ReferenceList list = new ReferenceList();
            for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
                // Non-element nodes, other namespaces and unknown local names are skipped without
                // error. A reference without a URI attribute still gets an entry, holding whatever
                // getAttributeNS returns.
                if (n.getNodeType() == Node.ELEMENT_NODE && XENC_NS.equals(n.getNamespaceURI())) {
                    String uri = ((Element) n).getAttributeNS(null, "URI");
                    if ("DataReference".equals(n.getLocalName())) {
                        list.add(ReferenceList.newDataReference(uri));
                    } else if ("KeyReference".equals(n.getLocalName())) {
                        list.add(ReferenceList.newKeyReference(uri));
                    }
                }
            }
            return list;
        }

        /**
         * Encrypted data gets only the shared parts; no reference list is written for it.
         */
        public Element toElement(EncryptedData encryptedData) {
            return writeType(create("EncryptedData"), encryptedData);
        }

        public Element toElement(EncryptedKey encryptedKey) {
            // The reference list is appended after the cipher data that writeType adds, which
            // matches the child order xenc:EncryptedKey defines.
            Element e = writeType(create("EncryptedKey"), encryptedKey);
            if (encryptedKey.getReferenceList() != null) {
                e.appendChild(toElement(encryptedKey.getReferenceList()));
            }
            return e;
        }

        public Element toElement(ReferenceList referenceList) {
            Element e = create("ReferenceList");
            for (Iterator i = referenceList.getReferences(); i.hasNext();) {
                Reference r = (Reference) i.next();
                // Any type other than KEY_REFERENCE is written as a DataReference.
                Element re = create(r.getRefType() == Reference.KEY_REFERENCE ? "KeyReference" : "DataReference");
                re.setAttributeNS(null, "URI", r.getURI());
                e.appendChild(re);
            }
            return e;
        }

        private Element create(String localName) {
            // Uses the prefix configured for the namespace, so a prefix 'xenc' gives
            // xenc:CipherData declaring xmlns:xenc. With no prefix, or an empty one, the element
            // is unprefixed and declares the namespace as default.
            String prefix = ElementProxy.getDefaultPrefix(XENC_NS);
            Element e = doc.createElementNS(XENC_NS, prefix == null || prefix.length() == 0 ? localName : prefix + ":" + localName);
            if (prefix != null && prefix.length() > 0) {
                // Every created element declares the namespace itself. Nested elements therefore
                // repeat the declaration, but each element stays namespace-complete when
                // serialized alone.
                e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + prefix, XENC_NS);
            } else {
                e.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", XENC_NS);
            }
            return e;
        }

        /**
         * Children are appended in schema order: EncryptionMethod, then KeyInfo, then CipherData.
         * Id and Type become attributes only when they are set.
         */
        private Element writeType(Element e, EncryptedType t) {
            if (t.getId() != null) {
                e.setAttributeNS(null, "Id", t.getId());
            }
            if (t.getType() != null) {
                e.setAttributeNS(null, "Type", t.getType());
            }
            EncryptionMethod em = t.getEncryptionMethod();
            if (em != null) {
                Element eme = create("EncryptionMethod");
                eme.setAttributeNS(null, "Algorithm", em.getAlgorithm());
                if (em.getOAEPDigestAlgorithm() != null) {
                    // DigestMethod belongs to the XML Signature namespace, so it is made through
                    // XMLUtils rather than create.
                    Element dm = XMLUtils.createElementInSignatureSpace(doc, "DigestMethod");
                    dm.setAttributeNS(null, "Algorithm", em.getOAEPDigestAlgorithm());
                    eme.appendChild(dm);
                }
                if (em.getOAEPparams() != null) {
                    Element p = create("OAEPparams");
                    // The OAEP bytes hold text and are turned back into a string with the platform
                    // charset, which reverses the getBytes done in readType.
                    p.appendChild(doc.createTextNode(new String(em.getOAEPparams())));
                    eme.appendChild(p);
                }
                e.appendChild(eme);
            }
            if (t.getKeyInfo() != null) {
                // Appends the KeyInfo's own element, which DOM moves out of any tree it is already
                // in.
                e.appendChild(t.getKeyInfo().getElement());
            }
            Element cd = create("CipherData");
            CipherData data = t.getCipherData();
            // A value-type CipherData without a value still gets an empty CipherValue. Every other
            // type is written as a CipherReference carrying the package-visible URI.
            if (data.getDataType() == CipherData.VALUE_TYPE) {
                Element cv = create("CipherValue");
                if (data.getCipherValue() != null) {
                    cv.appendChild(doc.createTextNode(new String(data.getCipherValue().getValue())));
                }
                cd.appendChild(cv);
            } else {
                Element cr = create("CipherReference");
                cr.setAttributeNS(null, "URI", data.referenceURI);
                cd.appendChild(cr);
            }
            e.appendChild(cd);
            return e;
        }

        private CipherData readCipherData(Element element) throws XMLEncryptionException {
            Element cd = child(element, XENC_NS, "CipherData");
            if (cd == null) {
                throw new XMLEncryptionException("No CipherData in " + element.getLocalName());
            }
            // When both a CipherValue and a CipherReference are present, the CipherValue wins.
            Element cv = child(cd, XENC_NS, "CipherValue");
            if (cv != null) {
                CipherData data = new CipherData(CipherData.VALUE_TYPE);
                // Surrounding whitespace is trimmed before the text is stored as a CipherValue.
                data.setCipherValue(new CipherValue(XMLUtils.getFullTextChildrenFromElement(cv).trim()));
                return data;
            }
            Element cr = child(cd, XENC_NS, "CipherReference");
            if (cr == null) {
                throw new XMLEncryptionException("CipherData has neither CipherValue nor CipherReference");
            }
            CipherData data = new CipherData(CipherData.REFERENCE_TYPE);
            // Only the URI is kept; nothing else inside the CipherReference is read.
            data.referenceURI = cr.getAttributeNS(null, "URI");
            return data;
        }

        private void readType(Element element, EncryptedType t) throws XMLEncryptionException {
            if (element.hasAttributeNS(null, "Id")) {
                t.setId(element.getAttributeNS(null, "Id"));
            }
            if (element.hasAttributeNS(null, "Type")) {
                t.setType(element.getAttributeNS(null, "Type"));
            }
            Element eme = child(element, XENC_NS, "EncryptionMethod");
            if (eme != null) {
                // The Algorithm attribute is taken as given; an absent or unknown value is not
                // reported here.
                EncryptionMethod em = new EncryptionMethod(eme.getAttributeNS(null, "Algorithm"));
                Element dm = child(eme, DSIG_NS, "DigestMethod");
                if (dm != null) {
                    em.setOAEPDigestAlgorithm(dm.getAttributeNS(null, "Algorithm"));
                }
                Element p = child(eme, XENC_NS, "OAEPparams");
                if (p != null) {
                    // Stored as the trimmed text's bytes in the platform charset, which writeType
                    // turns back into a string with new String.
                    em.setOAEPparams(XMLUtils.getFullTextChildrenFromElement(p).trim().getBytes());
                }
                t.setEncryptionMethod(em);
            }
            Element ki = child(element, DSIG_NS, "KeyInfo");
            if (ki != null) {
                try {
                    // A failure to parse the KeyInfo is rewrapped so that callers only ever see
                    // XMLEncryptionException.
                    t.setKeyInfo(new KeyInfo(ki, null));
                } catch (XMLSecurityException e) {
                    throw new XMLEncryptionException(e);
                }
            }
        }

        /**
         * Returns the first direct child element with the given namespace and local name, or null
         * if there is none. Deeper descendants are not searched, and ns must not be null because
         * equals is called on it.
         */
        private static Element child(Element parent, String ns, String localName) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE && ns.equals(n.getNamespaceURI())
                    && localName.equals(n.getLocalName())) {
                    return (Element) n;
                }
            }
            return null;
        }
    }
}
