package com.garnetor.soap;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.garnetor.xml.DeclaredPrefixesStack;
import org.garnetor.xml.Token;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.TokenizerException;
import org.garnetor.xml.TokenizerWrapper;

/**
 * Puts a start tag that was already read back in front of a tokenizer. The new tokenizer stands
 * on the pushed-back start tag, with the namespace declarations and scope it had; the first
 * next() then returns the event the wrapped tokenizer currently stands on, and later calls read
 * on from the wrapped tokenizer.
 */
public class PushbackTokenizer extends TokenizerWrapper {

    private final Token token = new Token();

    private final DeclaredPrefixesStack declared = new DeclaredPrefixesStack();

    private final Map prefixMap;

    private boolean pushedBack = true;

    /**
     * Creates the tokenizer. token is the start tag read earlier, declared holds the prefixes its
     * start tag declared and prefixMap the bindings in scope on it (default namespace under "").
     * All three are copied.
     */
    public PushbackTokenizer(Tokenizer input, Token token, DeclaredPrefixesStack declared, Map prefixMap) {
        super(input);
        token.writeTo(this.token);
        this.token.type = Tokenizer.START_TOKEN;
        this.declared.enlarge(declared.used);
        System.arraycopy(declared.prefixes, 0, this.declared.prefixes, 0, declared.used);
        System.arraycopy(declared.prefixValues, 0, this.declared.prefixValues, 0, declared.used);
        System.arraycopy(declared.previousPrefixValues, 0, this.declared.previousPrefixValues, 0, declared.used);
        this.declared.used = declared.used;
        this.prefixMap = prefixMap == null ? new HashMap() : new HashMap(prefixMap);
        setCurrentToken(this.token);
    }

    public byte next() throws TokenizerException, IOException {
        if (pushedBack) {
            pushedBack = false;
            setCurrentState(null);
            return getTokenizer().currentState();
        }
        return super.next();
    }

    public String getNamespaceForPrefix(String prefix) {
        if (!pushedBack) {
            return super.getNamespaceForPrefix(prefix);
        }
        String ns = (String) prefixMap.get(prefix == null ? "" : prefix);
        if (ns == null && "xml".equals(prefix)) {
            ns = "http://www.w3.org/XML/1998/namespace";
        }
        return ns;
    }

    public Map getCurrentPrefixMap() {
        if (!pushedBack) {
            return super.getCurrentPrefixMap();
        }
        return new HashMap(prefixMap);
    }

    public int pushNewlyDeclaredPrefixes(DeclaredPrefixesStack prefixes) {
        if (!pushedBack) {
            return super.pushNewlyDeclaredPrefixes(prefixes);
        }
        int n = declared.used;
        prefixes.enlarge(n);
        System.arraycopy(declared.prefixes, 0, prefixes.prefixes, prefixes.used, n);
        System.arraycopy(declared.prefixValues, 0, prefixes.prefixValues, prefixes.used, n);
        System.arraycopy(declared.previousPrefixValues, 0, prefixes.previousPrefixValues, prefixes.used, n);
        prefixes.used += n;
        return n;
    }
}
