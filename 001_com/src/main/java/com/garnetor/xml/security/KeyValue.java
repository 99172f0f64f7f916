/*
 * Parses the children of a KeyValue element into KeyValueContent objects. TokenizerUtil calls
 * constructElement for each child, which looks up a content type by namespace and local name. It
 * then applies that QName's map from keyContentsMap, if present, and lets the content parse
 * itself. getKeyValueContents wraps this and returns the results as an array.
 */
package com.garnetor.xml.security;

import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.KeyContentFactory;
import org.garnetor.xml.security.KeyValueContent;
import org.garnetor.xml.security.SignatureException;

public class KeyValue extends SignatureBase {

    private Map keyContentsMap = null;
    Vector keyValueContents = new Vector();

    public static KeyValueContent[] getKeyValueContents(final Tokenizer tokenizedKeyValue, final Map keyContentsMap) throws SignatureException {

        KeyValue kv = new KeyValue(tokenizedKeyValue, keyContentsMap);
        // An empty result is returned as null rather than as an empty array;
        // KeyInfo.addKeyContents ignores null.
        if (kv.keyValueContents.size() == 0) {
            return null;
        }
        KeyValueContent[] kvc = new KeyValueContent[kv.keyValueContents.size()];
        kv.keyValueContents.toArray(kvc);
        return kvc;

    }

    public KeyValue(Tokenizer tokenizer, Map keyContentsMap) throws SignatureException {
        this.keyContentsMap = keyContentsMap;
        try {
            //would call constructElement(Tokenizer) for each element
            TokenizerUtil.constructChildrenElements(this, tokenizer);
        } catch (Exception ex) {
            throw new SignatureException("Error creating KeyValue. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    public boolean constructElement(Tokenizer tokenizer)
            throws SignatureException {
        try {
            QName qname = new QName(tokenizer.getNamespace(), tokenizer.getLocalName());

            KeyValueContent kc = (KeyValueContent) KeyContentFactory.getKeyContent(qname);
            // Returning false marks this child as not handled and adds nothing.
            if (kc == null) {
                return false; //exit
            }

            // Only the QName's own map is applied here; the shared ALL_KEYCONTENTS map is not
            // merged in.
            if (keyContentsMap != null && keyContentsMap.containsKey(qname)) {
                kc.setContentData((Map) keyContentsMap.get(qname));
            }

            kc.construct(tokenizer);

            keyValueContents.add(kc);

            return true;
        } catch (Exception ex) {
            throw new SignatureException("Error creating KeyValue. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }
}
