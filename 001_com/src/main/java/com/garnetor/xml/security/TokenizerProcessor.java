package com.garnetor.xml.security;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureException;

/**
 * Builds itself from the child elements of an element, one at a time
 * (TokenizerUtil.constructChildrenElements).
 */
public interface TokenizerProcessor {

    /**
     * Called with the tokenizer on the start tag of a child. Returns true when the child was
     * read, the tokenizer then left on its end tag; false leaves the child to be skipped.
     */
    public boolean constructElement(Tokenizer tokenizer) throws SignatureException;
}
