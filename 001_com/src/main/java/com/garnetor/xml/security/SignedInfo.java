/*
 * Holds the SignedInfo element of an XML signature, either built from its parts for signing or
 * read from an incoming signature through a tokenizer whose children come back to
 * constructElement. toCanonicalXMLString writes the element from the stored fields. getXML puts
 * that text inside wrappers declaring the ancestor and signature namespaces and cuts SignedInfo
 * out again, unless the element was read, in which case the text read is used. getBytes
 * canonicalizes the result by the canonicalization method, and verify checks every reference.
 */
package com.garnetor.xml.security;

import com.garnetor.xml.ReaderTokenizer;

import java.io.StringReader;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerResolver;
import org.garnetor.xml.security.ReferencedData;
import org.garnetor.xml.security.SignatureException;

/**
 * The SignedInfo element of a signature: the canonicalization and signature methods and the
 * references. Its canonical form (getBytes) is what the signature value signs; it is taken as
 * the element stands inside its ds:Signature, with the namespaces in scope there.
 */
public class SignedInfo extends SignatureBase {

    private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";
    private static final String EXC_C14N = "http://www.w3.org/2001/10/xml-exc-c14n#";

    private ReferencedData dataSource;
    private Reference[] references = new Reference[0];
    private String signatureMethod;
    private String canonicalizationMethod;
    /**
     * Prefix of the signature elements; empty means the signature namespace is the default one.
     */
    private String signaturePrefix = "";
    /**
     * Prefix-to-namespace declarations in scope around the Signature, used only when xml is null
     * to rebuild the element's context.
     */
    private Map ancestorNamespaces;

    /** HMACOutputLength of an HMAC signature method, null when there is none */
    String hmacOutputLength;

    /** the element as read from a signature, null when created */
    private String xml;

    /**
     * Creates the SignedInfo of a new signature.
     */
    public SignedInfo(ReferencedData dataSource, Reference[] references, String signatureMethod,
                      String canonicalizationMethod, String signaturePrefix, Map ancestorNamespaces) {
        this.dataSource = dataSource;
        this.references = references;
        this.signatureMethod = signatureMethod;
        this.canonicalizationMethod = canonicalizationMethod;
        this.signaturePrefix = signaturePrefix == null ? "" : signaturePrefix;
        this.ancestorNamespaces = ancestorNamespaces;
    }

    /**
     * Reads the SignedInfo of a signature; the tokenizer stands on its start tag and is left on its
     * end tag. References are checked against the data source.
     */
    public SignedInfo(ReferencedData dataSource, Tokenizer tokenizer) throws SignatureException {
        this.dataSource = dataSource;
        try {
            Token token = new Token();
            tokenizer.readToken(token);
            if (token.prefix != null) {
                // The start tag's prefix, such as ds for ds:SignedInfo, is kept for the tags
                // written later; a null prefix leaves the empty default.
                signaturePrefix = token.prefix;
            }
            // The element is kept as text so getBytes canonicalizes what was received rather than
            // a rebuilt form; the fields are then filled from a second tokenizer over that text.
            xml = TokenizerUtil.subtreeToString(tokenizer);
            Tokenizer copy = new ReaderTokenizer(new StringReader(xml));
            // Moves the copy to its first token, the SignedInfo start tag, before the children are
            // walked.
            copy.next();
            TokenizerUtil.constructChildrenElements(this, copy);
        } catch (SignatureException ex) {
            // A SignatureException passes through unchanged; any other failure is wrapped with its
            // message, or with none when that is null.
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Error creating SignedInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public boolean constructElement(Tokenizer tokenizer) throws SignatureException {
        try {
            String name = tokenizer.getLocalName();
            Token token = new Token();
            if (name.equals("CanonicalizationMethod")) {
                tokenizer.readToken(token);
                // The attribute is read without a namespace, so an absent Algorithm leaves the
                // method null.
                canonicalizationMethod = token.getAttributeValue(null, "Algorithm");
                return false; // the rest of the element is skipped
            } else if (name.equals("SignatureMethod")) {
                tokenizer.readToken(token);
                signatureMethod = token.getAttributeValue(null, "Algorithm");
                return false;
            } else if (name.equals("Reference")) {
                // The array grows by one per Reference, keeping document order: a second Reference
                // makes a two-element array with the first copied in front.
                Reference[] refs = new Reference[references.length + 1];
                System.arraycopy(references, 0, refs, 0, references.length);
                refs[references.length] = new Reference(dataSource, tokenizer);
                references = refs;
                return true;
            }
            // Other child elements are ignored.
            return false;
        } catch (SignatureException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Error creating SignedInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public String getSignatureMethod() {
        return signatureMethod;
    }

    public String getCanonicalizationMethod() {
        return canonicalizationMethod;
    }

    /**
     * Returns true when there are references and each digests to its value.
     */
    public boolean verify() {
        // Without references nothing is signed, so an empty SignedInfo never verifies; otherwise
        // the first failing reference stops the check.
        if (references.length == 0) {
            return false;
        }
        for (int i = 0; i < references.length; i++) {
            if (!references[i].verify()) {
                return false;
            }
        }
        return true;
    }

    public String toCanonicalXMLString() throws SignatureException {
        // With prefix ds the tags open as <ds: and </ds:; with an empty prefix they are
        // unqualified.
        String startTag = signaturePrefix.equals("") ? "<" : "<" + signaturePrefix + ":";
        String endTag = signaturePrefix.equals("") ? "</" : "</" + signaturePrefix + ":";
        StringBuffer sb = new StringBuffer();
        sb.append(startTag).append("SignedInfo>\n");
        sb.append(startTag).append("CanonicalizationMethod Algorithm=\"").append(canonicalizationMethod).append("\">");
        sb.append(endTag).append("CanonicalizationMethod>\n");
        sb.append(startTag).append("SignatureMethod Algorithm=\"").append(signatureMethod).append("\">");
        // The output length goes inside SignatureMethod only when set, so other methods keep an
        // empty element.
        if (hmacOutputLength != null) {
            sb.append(startTag).append("HMACOutputLength>").append(hmacOutputLength);
            sb.append(endTag).append("HMACOutputLength>");
        }
        sb.append(endTag).append("SignatureMethod>\n");
        // Each reference writes its own canonical text, in the order the references were read or
        // given.
        for (int i = 0; i < references.length; i++) {
            sb.append(references[i].toCanonicalXMLString());
        }
        sb.append(endTag).append("SignedInfo>");
        return sb.toString();
    }

    /* the element with the namespaces in scope inside its Signature */
    private String getXML() throws SignatureException {
        if (xml != null) {
            // A SignedInfo read from a signature is returned as it was read.
            return xml;
        }
        // The outer element a only carries the ancestor declarations; for example, the entry soap
        // to urn:x gives <a xmlns:soap="urn:x">, and a null or empty key declares the default
        // namespace.
        StringBuffer sb = new StringBuffer("<a");
        if (ancestorNamespaces != null) {
            for (Iterator i = ancestorNamespaces.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                String p = e.getKey() == null ? "" : (String) e.getKey();
                sb.append(p.length() == 0 ? " xmlns" : " xmlns:" + p).append("=\"").append(e.getValue()).append('"');
            }
        }
        sb.append('>');
        // The Signature wrapper binds the signature prefix, or the default namespace when the
        // prefix is empty, to the XML Signature namespace, so the tags of SignedInfo resolve
        // there.
        String sig = signaturePrefix.equals("") ? "Signature" : signaturePrefix + ":Signature";
        sb.append('<').append(sig).append(signaturePrefix.equals("") ? " xmlns" : " xmlns:" + signaturePrefix);
        sb.append("=\"").append(DSIG_NS).append("\">");
        sb.append(toCanonicalXMLString());
        sb.append("</").append(sig).append("></a>");
        try {
            Tokenizer t = new ReaderTokenizer(new StringReader(sb.toString()));
            // Walks past the wrappers to the SignedInfo start tag, so the subtree cut out starts
            // at SignedInfo with the wrappers' namespaces in scope.
            byte state = t.next();
            while (state != Tokenizer.END_DOCUMENT
                   && !(state == Tokenizer.START_TOKEN && "SignedInfo".equals(t.getLocalName()))) {
                state = t.next();
            }
            return TokenizerUtil.subtreeToString(t);
        } catch (SignatureException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Error creating SignedInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Returns the canonical form of the element, by its canonicalization method.
     */
    public byte[] getBytes() throws SignatureException {
        try {
            Tokenizer t = new ReaderTokenizer(new StringReader(getXML()));
            // Moves the tokenizer to the SignedInfo start tag before canonicalizing.
            t.next();
            // Exclusive canonicalization is chosen only for that exact algorithm URI; any other
            // value, null included, takes the inclusive form.
            if (EXC_C14N.equals(canonicalizationMethod)) {
                return TokenizerResolver.toC14nExcCanonicalForm(t, null);
            }
            return TokenizerResolver.toCanonicalForm(t, true);
        } catch (SignatureException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Error canonicalizing SignedInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }
}
