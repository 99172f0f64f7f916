/*
 * Holds the key material of a signature's KeyInfo element as an ordered array of KeyContent
 * objects plus an optional key name. The array is filled in one of two ways. One is from a public
 * key or certificate together with per-QName content-data maps. The other is by parsing a
 * tokenized KeyInfo, where TokenizerUtil calls constructElement for each child and each result is
 * appended through addKeyContents. A shared map stored under KeyContent.ALL_KEYCONTENTS is layered
 * under an entry's own content data, and the entry's values win. The array then feeds
 * getPublicKey, getCertificates and toCanonicalXMLString.
 */
package com.garnetor.xml.security;

import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.CertificateContent;
import org.garnetor.xml.security.KeyContent;
import org.garnetor.xml.security.KeyContentFactory;
import org.garnetor.xml.security.KeyValueContent;
import org.garnetor.xml.security.SignatureException;

public class KeyInfo extends SignatureBase {


    /**
     * Written as a KeyName child when non-null; it is set by the first constructor or from a
     * parsed KeyName element.
     */
    private String keyName = null;
    /**
     * Order matters: getPublicKey reads only index 0, and canonical XML writes the entries in
     * array order.
     */
    KeyContent[] keyContents = null;
    /**
     * Per-QName content-data maps, used only while parsing; when null, parsed non-KeyValue
     * contents get no content data set.
     */
    Map keyContentsMap = null;
    /**
     * Prefix for the emitted tags; the parsing constructor leaves it empty, which yields
     * unprefixed tags.
     */
    String signaturePrefix = "";


    /**
     * Use this constructor if you simply want the pk in signature
     */
    public KeyInfo(final String keyName, final PublicKey pk,
                   final X509Certificate cert, final Map contentDataMap,
                   final String signaturePrefix) throws SignatureException {
        this.keyName = keyName;
        this.signaturePrefix = signaturePrefix;
        this.initKeyContents(pk, cert, contentDataMap);
    }

    /**
     * Builds keyContents from the caller's maps first. Only if that yields nothing does it fall
     * back to a single entry chosen by key type, checking RSA, then DSA, then the certificate.
     */
    private void initKeyContents(PublicKey pk, X509Certificate cert, Map contentDataMap) throws SignatureException {

        Map allKeys = null;
        if (contentDataMap != null && contentDataMap.size() > 0) {
            allKeys = (Map) contentDataMap.get(KeyContent.ALL_KEYCONTENTS);

            // The ALL_KEYCONTENTS entry is shared data, not a content type, so it is not counted;
            // e.g. that entry plus two QNames gives an array of 2.
            int keyContentsLen = contentDataMap.size() - ((allKeys == null) ? 0 : 1);

            if (keyContentsLen > 0) {
                keyContents = new KeyContent[keyContentsLen];

                int i = 0;
                // The array order follows the iteration order of the Map the caller passed.
                for (Iterator it = contentDataMap.keySet().iterator(); it.hasNext();) {
                    QName qname = (QName) it.next();
                    if (qname.equals(KeyContent.ALL_KEYCONTENTS)) {
                        continue;
                    }

                    KeyContent keyContent = KeyContentFactory.getKeyContent(qname);

                    Map keyData = (Map) contentDataMap.get(qname);
                    keyContent.setContentData(keyData);

                    // The certificate wins over the public key when both are given, and every
                    // entry is built from the same object.
                    Object keyObject = null;
                    if (cert != null) {
                        keyObject = cert;
                    } else if (pk != null) {
                        keyObject = pk;
                    }
                    keyContent.construct(keyObject);
                    keyContents[i++] = keyContent;
                }
            }
        }

        // Reached when no map was given or it held only the shared entry; if pk is neither RSA nor
        // DSA and cert is null, keyContents stays null.
        if (keyContents == null) {
            if (pk != null && pk instanceof RSAPublicKey) {
                keyContents = new KeyContent[1];
                keyContents[0] = KeyContentFactory.getKeyContent(KeyContent.RSA_KEYCONTENT);
                keyContents[0].construct(pk);

            } else if (pk != null && pk instanceof DSAPublicKey) {
                keyContents = new KeyContent[1];
                keyContents[0] = KeyContentFactory.getKeyContent(KeyContent.DSA_KEYCONTENT);
                keyContents[0].construct(pk);

            } else if (cert != null) {

                keyContents = new KeyContent[1];
                keyContents[0] = KeyContentFactory.getKeyContent(KeyContent.X509CERTIFICATE_KEYCONTENT);
                keyContents[0].construct(cert);
            }
        }

        // Runs after both paths, so fallback entries also receive the shared data; a fresh copy
        // per entry keeps entries from sharing one map.
        if (allKeys != null && keyContents != null) {
            for (int i = 0; i < keyContents.length; i++) {

                Map allKeysMap = new HashMap(allKeys);
                if (keyContents[i].getContentData() != null) {
                    allKeysMap.putAll(keyContents[i].getContentData());
                }
                keyContents[i].setContentData(allKeysMap);
            }
        }
    }

    public KeyInfo(Tokenizer tokenizedKeyInfo, Map keyContentsMap) throws SignatureException {
        // This must be set before children are parsed, because constructElement reads it for each
        // child.
        this.keyContentsMap = keyContentsMap;
        try {
            //would call constructElement(Tokenizer) for each element
            TokenizerUtil.constructChildrenElements(this, tokenizedKeyInfo);
        } catch (Exception ex) {
            throw new SignatureException("Error creating KeyInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Every branch returns true, so no child is reported as unhandled; any error is rethrown as
     * SignatureException.
     */
    public boolean constructElement(Tokenizer tokenizer)
            throws SignatureException {
        try {
            String localName = tokenizer.getLocalName();

            if (localName.equals("KeyValue")) {
                // This may be null when no child was recognised, and addKeyContents ignores null.
                KeyValueContent[] keyValueContents = KeyValue.getKeyValueContents(tokenizer, keyContentsMap);
                addKeyContents(keyValueContents);
                return true;
            } else if (localName.equals("KeyName")) {
                // Step past the start tag, read the text, then move onto the closing tag.
                tokenizer.next();
                keyName = tokenizer.readContent();
                tokenizer.next();
                return true;
            } else { //must be part of KeyContent

                //create KeyContent obj
                QName qName = new QName(tokenizer.getNamespace(), tokenizer.getLocalName());
                // Any other child is treated as a KeyContent looked up by its namespace and local
                // name.
                KeyContent kc = KeyContentFactory.getKeyContent(qName);

                if (keyContentsMap != null) {
                    Map contentDataMap = null;
                    // Starts from a copy so the caller's shared map is never changed; e.g. shared
                    // {a=1,b=2} plus specific {b=3} gives {a=1,b=3}.
                    if (keyContentsMap.containsKey(KeyContent.ALL_KEYCONTENTS)) {
                        Map sharedData = (Map) keyContentsMap.get(KeyContent.ALL_KEYCONTENTS);
                        contentDataMap = (sharedData == null) ? null : new HashMap(sharedData);
                    }

                    if (keyContentsMap.containsKey(qName)) {
                        if (contentDataMap == null) {
                            // Without shared data the specific map is used as is, not copied.
                            contentDataMap = (Map) keyContentsMap.get(qName);
                        } else {
                            contentDataMap.putAll((Map) keyContentsMap.get(qName));
                        }
                    }

                    if (contentDataMap != null) {
                        kc.setContentData(contentDataMap);
                    }
                }

                //let it construct itself from tokenizer
                kc.construct(tokenizer);

                //add to our list
                KeyContent[] kcs = new KeyContent[1];
                kcs[0] = kc;
                addKeyContents(kcs);

                return true;

            }
        } catch (Exception ex) {
            throw new SignatureException("Error creating KeyInfo. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    /**
     * Only the first entry is used, even if later entries hold other keys.
     */
    public PublicKey getPublicKey() throws SignatureException {
        if (keyContents == null || keyContents.length == 0) {
            throw new SignatureException("PublicKey cannot be generated.");
        }

        return keyContents[0].getPublicKey();
    }

    /**
     * Appends by copying into a new array of combined length, keeping parse order; e.g. 2 existing
     * plus 1 new gives 3, with the new one last.
     */
    private void addKeyContents(KeyContent[] newKCs) {
        if (newKCs == null || newKCs.length == 0) return;
        if (keyContents == null || keyContents.length == 0) {
            keyContents = newKCs;

        } else {
            //append
            KeyContent[] tmpKCs = new KeyContent[keyContents.length + newKCs.length];
            System.arraycopy(keyContents, 0, tmpKCs, 0, keyContents.length);
            System.arraycopy(newKCs, 0, tmpKCs, keyContents.length, newKCs.length);

            keyContents = tmpKCs;
        }
    }

    public String toCanonicalXMLString() throws SignatureException {
        // With neither contents nor a name, no KeyInfo element is written at all.
        if ((keyContents == null || keyContents.length == 0) && (keyName == null)) {
            return "";
        }

        StringBuffer sbuf = new StringBuffer();
        String startTag = "", endTag = "";
        // For example, prefix ds gives <ds:KeyInfo>, and an empty prefix gives <KeyInfo>.
        if (!signaturePrefix.equals("")) {
            startTag = "<" + signaturePrefix + ":";
            endTag = "</" + signaturePrefix + ":";
        } else {
            startTag = "<";
            endTag = "</";
        }
        sbuf.append(startTag).append("KeyInfo>\n");
        if (keyName != null) {
            sbuf.append(startTag).append("KeyName>").append(this.keyName).append(endTag).append("KeyName>\n");
        }
        if (keyContents != null) {

            for (int i = 0; i < keyContents.length; i++) {
                // Each entry renders its own element with the same prefix, one per line.
                sbuf.append(keyContents[i].toCanonicalXMLString(signaturePrefix)).append("\n");
            }
        }
        sbuf.append(endTag).append("KeyInfo>");
        return sbuf.toString();
    }


    /**
     * Gathers the certificates of every CertificateContent entry in order, dropping null items,
     * and returns null rather than an empty array when none are found.
     */
    public Certificate[] getCertificates() {


        if (keyContents == null || keyContents.length == 0) {
            return null;
        }

        List certificates = new ArrayList();
        for (int i = 0; i < keyContents.length; i++) {
            if (keyContents[i] instanceof CertificateContent) {
                Certificate[] certs = ((CertificateContent) keyContents[i]).getCertificates();
                if (certs != null && certs.length != 0) {
                    for (int k = 0; k < certs.length; k++) {
                        if (certs[k] != null) {
                            certificates.add(certs[k]);
                        }
                    }
                }
            }
        }

        if (certificates.size() != 0) {
            return (Certificate[]) certificates.toArray(new Certificate[0]);
        } else {
            return null;
        }
    }
}
