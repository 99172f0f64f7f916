package com.garnetor.xml;

import org.garnetor.xml.Tokenizer;

/**
 * Tokenizer that caches the rest of the current element so it can be replayed later; the
 * SAAJ implementation's caching tokenizer under the name the runtime uses.
 */
public class CachingTokenizer extends com.ixretia.saaj.soap.CachingTokenizer {

    public CachingTokenizer() {
        super();
    }

    public CachingTokenizer(Tokenizer tokenizer) {
        super(tokenizer);
    }
}
