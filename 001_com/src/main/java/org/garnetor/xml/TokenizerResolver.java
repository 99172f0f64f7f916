package org.garnetor.xml;

import com.garnetor.xml.security.PrefixesStack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.TreeMap;

/**
 * Turns tokenized XML into its canonical form (Canonical XML 1.0, and Exclusive Canonical XML),
 * as digital signatures need it. The source must stand on a start tag or content; it is read up
 * to the end of the document. Subclasses may reuse the start tag step.
 */
public class TokenizerResolver {

    private static final String XML_NS = "http://www.w3.org/XML/1998/namespace";

    /** Orders attributes by namespace URI (none first), then local name. */
    private static final Comparator ATTRIBUTE_ORDER = new Comparator() {
        public int compare(Object o1, Object o2) {
            Attribute a1 = (Attribute) o1;
            Attribute a2 = (Attribute) o2;
            String ns1 = a1.uri == null ? "" : a1.uri;
            String ns2 = a2.uri == null ? "" : a2.uri;
            int r = ns1.compareTo(ns2);
            return r != 0 ? r : a1.localName.compareTo(a2.localName);
        }
    };

    /**
     * Returns the inclusive canonical form. With addAncestorPrefix, the first start tag declares
     * every namespace in scope, as the data is cut out of a larger document.
     */
    public static byte[] toCanonicalForm(Tokenizer source, boolean addAncestorPrefix)
        throws TokenizerException, IOException {
        return canonicalize(source, addAncestorPrefix, false, null);
    }

    /**
     * Returns the exclusive canonical form: a start tag declares only the namespaces its name and
     * attributes use, plus those whose prefixes are listed in inclusivePrefixes (may be null;
     * "#default" stands for the default namespace).
     */
    public static byte[] toC14nExcCanonicalForm(Tokenizer source, String[] inclusivePrefixes)
        throws TokenizerException, IOException {
        return canonicalize(source, false, true, inclusivePrefixes);
    }

    private static byte[] canonicalize(Tokenizer source, boolean addAncestorPrefix, boolean exclusive,
                                       String[] inclusivePrefixes) throws TokenizerException, IOException {
        byte state = source.currentState();
        if (state != Tokenizer.START_TOKEN && state != Tokenizer.CONTENT) {
            throw new TokenizerException("Source must be in START_TOKEN or CONTENT state");
        }
        StringBuffer out = new StringBuffer();
        Token token = new Token();
        PrefixesStack registeredPrefixes = new PrefixesStack();
        Stack tokenNames = new Stack();
        boolean first = true;
        while (state != Tokenizer.END_DOCUMENT) {
            switch (state) {
            case Tokenizer.START_TOKEN:
                source.readToken(token);
                out.append(canonicalizeStartToken(source, token, registeredPrefixes, tokenNames,
                                                  first && (addAncestorPrefix || exclusive), exclusive,
                                                  inclusivePrefixes));
                first = false;
                break;
            case Tokenizer.END_TOKEN:
                if (tokenNames.isEmpty()) {
                    // the end of an element the data started inside of
                    return out.toString().getBytes("UTF-8");
                }
                out.append("</").append((String) tokenNames.pop()).append('>');
                registeredPrefixes.unregisterPrefixes();
                break;
            case Tokenizer.CONTENT:
                out.append(normalizeText(source.readContent()));
                break;
            default:
                break;
            }
            state = source.next();
        }
        return out.toString().getBytes("UTF-8");
    }

    /**
     * Returns the canonical start tag of the token and pushes its name and the namespaces it
     * declares (registeredPrefixes), which the end tag pops. With addAncestorPrefix every
     * namespace in scope is a candidate for declaration, not only those the tag declares.
     */
    protected static String engineCanonicalizeStartToken(Tokenizer source, Token token,
                                                         PrefixesStack registeredPrefixes, Stack tokenNames,
                                                         boolean addAncestorPrefix) {
        return canonicalizeStartToken(source, token, registeredPrefixes, tokenNames, addAncestorPrefix, false, null);
    }

    private static String canonicalizeStartToken(Tokenizer source, Token token, PrefixesStack registeredPrefixes,
                                                 Stack tokenNames, boolean allInScope, boolean exclusive,
                                                 String[] inclusivePrefixes) {
        // candidate declarations: prefix ("" for default) to namespace
        Map candidates = new HashMap();
        if (allInScope) {
            Map inScope = source.getCurrentPrefixMap();
            if (inScope != null) {
                candidates.putAll(inScope);
            }
        }
        DeclaredPrefixesStack declared = new DeclaredPrefixesStack();
        source.pushNewlyDeclaredPrefixes(declared);
        for (int i = 0; i < declared.used; i++) {
            String prefix = declared.prefixes[i] == null ? "" : declared.prefixes[i];
            String ns = declared.prefixValues[i] == null ? "" : declared.prefixValues[i];
            candidates.put(prefix, ns);
        }
        candidates.remove("xml");

        String elementPrefix = token.prefix;
        String uri = token.uri == null ? "" : token.uri;
        if (elementPrefix == null) {
            elementPrefix = prefixFor(source, candidates, registeredPrefixes, uri, false);
        }
        String qName = elementPrefix.length() == 0 ? token.localName : elementPrefix + ":" + token.localName;

        List attributes = new ArrayList();
        for (int i = 0; i < token.attEnd; i++) {
            attributes.add(token.attArr[i]);
        }
        Collections.sort(attributes, ATTRIBUTE_ORDER);
        for (int i = 0; i < attributes.size(); i++) {
            Attribute a = (Attribute) attributes.get(i);
            if (a.qName == null && a.uri != null && a.uri.length() > 0 && !XML_NS.equals(a.uri)) {
                // declares a prefix for the attribute's namespace among the candidates when none is bound
                prefixFor(source, candidates, registeredPrefixes, a.uri, true);
            }
        }

        if (exclusive) {
            Map used = new HashMap();
            used.put(elementPrefix, uri);
            for (int i = 0; i < attributes.size(); i++) {
                Attribute a = (Attribute) attributes.get(i);
                if (a.uri != null && a.uri.length() > 0 && !XML_NS.equals(a.uri)) {
                    String p = a.prefix != null ? a.prefix : prefixFor(source, candidates, registeredPrefixes, a.uri, true);
                    used.put(p, a.uri);
                }
            }
            for (int i = 0; inclusivePrefixes != null && i < inclusivePrefixes.length; i++) {
                String p = "#default".equals(inclusivePrefixes[i]) ? "" : inclusivePrefixes[i];
                String ns = (String) candidates.get(p);
                if (ns == null) {
                    ns = source.getNamespaceForPrefix(p.length() == 0 ? null : p);
                }
                if (ns != null) {
                    used.put(p, ns);
                }
            }
            candidates = used;
        }

        // render what differs from the declarations in force in the output
        Map rendered = new TreeMap();
        for (Iterator i = candidates.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String prefix = (String) e.getKey();
            String ns = e.getValue() == null ? "" : (String) e.getValue();
            String current = registeredPrefixes.getNamespace(prefix);
            if (prefix.length() == 0) {
                if (ns.equals(current == null ? "" : current)) {
                    continue;
                }
            } else if (ns.length() == 0 || ns.equals(current)) {
                continue;
            }
            rendered.put(prefix, ns);
        }

        StringBuffer sb = new StringBuffer();
        sb.append('<').append(qName);
        for (Iterator i = rendered.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            String prefix = (String) e.getKey();
            sb.append(prefix.length() == 0 ? " xmlns" : " xmlns:" + prefix);
            sb.append("=\"").append(normalizeAttribute((String) e.getValue())).append('"');
        }
        for (int i = 0; i < attributes.size(); i++) {
            Attribute a = (Attribute) attributes.get(i);
            String name = a.qName;
            if (name == null) {
                if (a.uri == null || a.uri.length() == 0) {
                    name = a.localName;
                } else if (XML_NS.equals(a.uri)) {
                    name = "xml:" + a.localName;
                } else {
                    name = prefixFor(source, candidates, registeredPrefixes, a.uri, true) + ":" + a.localName;
                }
            }
            sb.append(' ').append(name).append("=\"").append(normalizeAttribute(a.value)).append('"');
        }
        sb.append('>');
        registeredPrefixes.registerPrefixes(rendered);
        tokenNames.push(qName);
        return sb.toString();
    }

    /*
     * a prefix bound to the namespace: among the candidates, in the output, then in the source. An
     * attribute cannot take the default namespace: it gets a non-empty prefix, and when none is
     * bound a new one, put among the candidates to be declared
     */
    private static String prefixFor(Tokenizer source, Map candidates, PrefixesStack registeredPrefixes, String uri,
                                    boolean attribute) {
        if (uri.length() == 0) {
            return "";
        }
        String found = null;
        for (Iterator i = candidates.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            if (uri.equals(e.getValue())) {
                String p = (String) e.getKey();
                if (attribute && p.length() == 0) {
                    continue;
                }
                if (found == null || p.length() == 0) {
                    found = p;
                }
            }
        }
        if (found != null) {
            return found;
        }
        if (!attribute && uri.equals(registeredPrefixes.getNamespace(""))) {
            return "";
        }
        Map inScope = source.getCurrentPrefixMap();
        if (inScope != null) {
            for (Iterator i = inScope.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                if (uri.equals(e.getValue()) && (!attribute || ((String) e.getKey()).length() > 0)) {
                    return (String) e.getKey();
                }
            }
        }
        if (!attribute) {
            return "";
        }
        String p = "ns0";
        for (int n = 1; candidates.containsKey(p) || registeredPrefixes.getNamespace(p) != null
                        || source.getNamespaceForPrefix(p) != null; n++) {
            p = "ns" + n;
        }
        candidates.put(p, uri);
        return p;
    }

    /**
     * Escapes text content for the canonical form: &amp;, &lt;, &gt; and carriage returns.
     */
    protected static String normalizeText(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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
            case '\r':
                sb.append("&#xD;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escapes an attribute value for the canonical form: &amp;, &lt;, quotes, tabs and line
     * ends.
     */
    protected static String normalizeAttribute(String value) {
        if (value == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
            case '&':
                sb.append("&amp;");
                break;
            case '<':
                sb.append("&lt;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\t':
                sb.append("&#x9;");
                break;
            case '\n':
                sb.append("&#xA;");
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
