package com.garnetor.xml.security;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

import org.garnetor.xml.Attribute;
import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.security.SignatureException;

/**
 * Tokenizer helpers of the signature classes: walking the children of an element, finding the
 * signature of a document, and reading an element as XML text.
 */
public class TokenizerUtil {

    private static final String DSIG_NS = "http://www.w3.org/2000/09/xmldsig#";

    /**
     * Moves to the next token and keeps the depth: leaving a start tag goes one level down,
     * reaching an end tag one level up, so the end tag of the element one started on is at
     * depth 0 and its children's start tags at depth 1.
     */
    public static byte tokenizerNext(Tokenizer tokenizer, int[] depth) throws TokenizerException, IOException {
        if (tokenizer.currentState() == Tokenizer.START_TOKEN) {
            depth[0]++;
        }
        byte state = tokenizer.next();
        if (state == Tokenizer.END_TOKEN) {
            depth[0]--;
        }
        return state;
    }

    /**
     * Hands each child element of the element the tokenizer stands on to the processor; children
     * it does not take are skipped. The tokenizer is left on the element's end tag.
     */
    public static void constructChildrenElements(TokenizerProcessor processor, Tokenizer tokenizer)
        throws SignatureException {
        try {
            byte state = tokenizer.currentState();
            while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
                state = tokenizer.next();
            }
            if (state != Tokenizer.START_TOKEN) {
                throw new SignatureException("No element to read");
            }
            state = tokenizer.next();
            while (state != Tokenizer.END_TOKEN && state != Tokenizer.END_DOCUMENT) {
                if (state == Tokenizer.START_TOKEN && !processor.constructElement(tokenizer)) {
                    skipElement(tokenizer);
                }
                state = tokenizer.next();
            }
        } catch (SignatureException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SignatureException("Error reading XML. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    /* from a start tag to its end tag */
    private static void skipElement(Tokenizer tokenizer) throws TokenizerException, IOException {
        int[] depth = {0};
        byte state;
        do {
            state = tokenizerNext(tokenizer, depth);
        } while (!(depth[0] == 0 && state == Tokenizer.END_TOKEN) && state != Tokenizer.END_DOCUMENT);
    }

    /**
     * Returns the tokenizer moved onto the first ds:Signature element of the document.
     */
    public static Tokenizer getSignature(Tokenizer document) throws SignatureException {
        try {
            byte state = document.currentState();
            while (state != Tokenizer.END_DOCUMENT) {
                if (state == Tokenizer.START_TOKEN && "Signature".equals(document.getLocalName())
                    && DSIG_NS.equals(document.getNamespace())) {
                    return document;
                }
                state = document.next();
            }
        } catch (Exception ex) {
            throw new SignatureException("Error reading XML. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
        throw new SignatureException("No Signature element found");
    }

    /**
     * Reads the element the tokenizer stands on (moving to the first element when it stands before
     * one) as XML text, its start tag declaring every namespace in scope, and leaves the tokenizer on
     * its end tag.
     */
    public static String subtreeToString(Tokenizer tokenizer) throws SignatureException {
        try {
            StringBuffer sb = new StringBuffer();
            byte state = tokenizer.currentState();
            while (state != Tokenizer.START_TOKEN && state != Tokenizer.END_DOCUMENT) {
                state = tokenizer.next();
            }
            Token token = new Token();
            Stack names = new Stack();
            boolean root = true;
            while (state != Tokenizer.END_DOCUMENT) {
                if (state == Tokenizer.START_TOKEN) {
                    tokenizer.readToken(token);
                    Map decls = new TreeMap();
                    if (root) {
                        Map inScope = tokenizer.getCurrentPrefixMap();
                        if (inScope != null) {
                            for (Iterator i = inScope.entrySet().iterator(); i.hasNext();) {
                                Map.Entry e = (Map.Entry) i.next();
                                decls.put(e.getKey() == null ? "" : e.getKey(), e.getValue());
                            }
                        }
                    }
                    DeclaredPrefixesStack declared = new DeclaredPrefixesStack();
                    tokenizer.pushNewlyDeclaredPrefixes(declared);
                    for (int i = 0; i < declared.used; i++) {
                        decls.put(declared.prefixes[i] == null ? "" : declared.prefixes[i], declared.prefixValues[i]);
                    }
                    decls.remove("xml");
                    String name = token.prefix == null || token.prefix.length() == 0 ? token.localName
                        : token.prefix + ":" + token.localName;
                    sb.append('<').append(name);
                    for (Iterator i = decls.entrySet().iterator(); i.hasNext();) {
                        Map.Entry e = (Map.Entry) i.next();
                        String p = (String) e.getKey();
                        String ns = e.getValue() == null ? "" : (String) e.getValue();
                        if (p.length() > 0 && ns.length() == 0) {
                            continue;
                        }
                        sb.append(p.length() == 0 ? " xmlns" : " xmlns:" + p).append("=\"").append(escape(ns)).append('"');
                    }
                    for (int i = 0; i < token.attEnd; i++) {
                        Attribute a = token.attArr[i];
                        String an = a.qName;
                        if (an == null) {
                            an = a.prefix == null || a.prefix.length() == 0 ? a.localName : a.prefix + ":" + a.localName;
                        }
                        if (an.equals("xmlns") || an.startsWith("xmlns:")) {
                            continue;
                        }
                        sb.append(' ').append(an).append("=\"").append(escape(a.value)).append('"');
                    }
                    sb.append('>');
                    names.push(name);
                    root = false;
                } else if (state == Tokenizer.END_TOKEN) {
                    sb.append("</").append((String) names.pop()).append('>');
                    if (names.isEmpty()) {
                        break;
                    }
                } else if (state == Tokenizer.CONTENT) {
                    sb.append(escape(tokenizer.readContent()));
                }
                state = tokenizer.next();
            }
            return sb.toString();
        } catch (Exception ex) {
            throw new SignatureException("Error reading XML. " + (ex.getMessage() != null ? ex.getMessage() : ""), ex);
        }
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\r':
                sb.append("&#xD;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
