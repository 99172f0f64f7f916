/*
 * Collects X.509 certificates for an X509Data key content and keeps them in the order added,
 * whether they are handed in as objects or read from X509Certificate child elements through
 * TokenizerUtil. The first certificate supplies the public key, and toCanonicalXMLString writes
 * all of them back out as Base64.
 */
package com.garnetor.xml.security;

import com.garnetor.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.CertificateContent;
import org.garnetor.xml.security.KeyContent;
import org.garnetor.xml.security.SignatureException;

/**
 * ds:X509Data holding ds:X509Certificate elements; the first certificate gives the key.
 */
public class X509CertificateContent extends KeyContent implements CertificateContent, TokenizerProcessor {

    /**
     * Holds Certificate objects only; both construct methods append, so calling either one again
     * adds to the list instead of replacing it.
     */
    private List certificates = new ArrayList();

    public X509CertificateContent() {
        qname = X509CERTIFICATE_KEYCONTENT;
    }

    public KeyContent newInstance() {
        return new X509CertificateContent();
    }

    public void construct(Object keyData) throws SignatureException {
        if (!(keyData instanceof X509Certificate)) {
            throw new SignatureException("the given key data is not an X509Certificate");
        }
        certificates.add(keyData);
    }

    public void construct(Tokenizer tokenizer) throws SignatureException {
        TokenizerUtil.constructChildrenElements(this, tokenizer);
    }

    /**
     * constructChildrenElements calls this for each child. A child with another local name returns
     * false and is skipped. The element is read as start tag, one text token and end tag, which
     * leaves the tokenizer on the end tag as the processor contract requires.
     */
    public boolean constructElement(Tokenizer tokenizer) throws SignatureException {
        try {
            if (!tokenizer.getLocalName().equals("X509Certificate")) {
                return false;
            }
            tokenizer.next();
            String text = tokenizer.readContent();
            tokenizer.next();
            // Whitespace around the Base64 text is trimmed before decoding; a decode or
            // certificate parse failure becomes a SignatureException.
            byte[] der = Base64.decode(text.trim().getBytes("UTF-8"));
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            certificates.add(cf.generateCertificate(new ByteArrayInputStream(der)));
            return true;
        } catch (Exception ex) {
            throw new SignatureException("Error creating X509Data. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public String toCanonicalXMLString(String signaturePrefix) throws SignatureException {
        // An empty prefix writes <X509Data>, and a prefix such as "ds" writes <ds:X509Data>.
        String startTag = signaturePrefix.equals("") ? "<" : "<" + signaturePrefix + ":";
        String endTag = signaturePrefix.equals("") ? "</" : "</" + signaturePrefix + ":";
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(startTag).append("X509Data>\n");
            for (int i = 0; i < certificates.size(); i++) {
                byte[] der = ((Certificate) certificates.get(i)).getEncoded();
                sb.append(startTag).append("X509Certificate>");
                // Each certificate goes on its own line as Base64 of its DER encoding; an empty
                // list writes an X509Data with no children.
                sb.append(new String(Base64.encode(der, false), "UTF-8"));
                sb.append(endTag).append("X509Certificate>\n");
            }
            sb.append(endTag).append("X509Data>");
            return sb.toString();
        } catch (Exception ex) {
            throw new SignatureException("Error creating X509Data. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public PublicKey getPublicKey() throws SignatureException {
        if (certificates.isEmpty()) {
            throw new SignatureException("X509Data holds no certificate");
        }
        // Only the first certificate counts, so the order of the list decides which key is
        // returned.
        return ((Certificate) certificates.get(0)).getPublicKey();
    }

    public Certificate[] getCertificates() {
        if (certificates.isEmpty()) {
            // An empty list gives null, not an empty array.
            return null;
        }
        return (Certificate[]) certificates.toArray(new Certificate[0]);
    }
}
