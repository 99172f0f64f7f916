package org.garnetor.xml.security;

import java.security.PublicKey;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;

/**
 * One child of a ds:KeyInfo element (a key value, X509 data, a license location). A content is
 * built either from a key or certificate (when signing) or from its tokenized element (when
 * verifying), and gives the public key that checks the signature. Contents are registered in
 * KeyContentFactory under the qualified name of their element.
 */
public abstract class KeyContent {

    /** XML Signature namespace. */
    public static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    /** Key of the data given to every content (not a content of its own). */
    public static final QName ALL_KEYCONTENTS = new QName(DSIG_NS, "#all");

    /** ds:RSAKeyValue (in ds:KeyValue). */
    public static final QName RSA_KEYCONTENT = new QName(DSIG_NS, "RSAKeyValue");

    /** ds:DSAKeyValue (in ds:KeyValue). */
    public static final QName DSA_KEYCONTENT = new QName(DSIG_NS, "DSAKeyValue");

    /** ds:X509Data. */
    public static final QName X509CERTIFICATE_KEYCONTENT = new QName(DSIG_NS, "X509Data");

    /** wssec:licenseLocation. */
    public static final QName LICENSE_LOCATION_KEYCONTENT =
        new QName("http://schemas.xmlsoap.org/ws/2001/10/security", "licenseLocation");

    /** The name of the element of this content. */
    protected QName qname;

    /** Data given by the caller (names to values), may be null. */
    protected Map contentData;

    public QName getQName() {
        return qname;
    }

    public void setContentData(Map contentData) {
        this.contentData = contentData;
    }

    public Map getContentData() {
        return contentData;
    }

    /**
     * Builds the content from a key or certificate.
     */
    public abstract void construct(Object keyData) throws SignatureException;

    /**
     * Builds the content from its element; the tokenizer stands on the start tag and is left on
     * the end tag.
     */
    public abstract void construct(Tokenizer tokenizer) throws SignatureException;

    /**
     * Returns the element of the content, its tags with the given signature prefix ("" for none).
     */
    public abstract String toCanonicalXMLString(String signaturePrefix) throws SignatureException;

    public abstract PublicKey getPublicKey() throws SignatureException;

    /**
     * Returns a new, empty content of the same kind.
     */
    public abstract KeyContent newInstance();
}
