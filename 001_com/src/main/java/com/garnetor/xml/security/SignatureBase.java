package com.garnetor.xml.security;

import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureException;

/**
 * This class is a base class for all security classes that provide
 * a top-level constructElement implementation
 * used for delegation purpose in the Tokenizer's processor framework.
 */
public abstract class SignatureBase implements TokenizerProcessor {

    /**
     * Return true is was able to construct something from the current element
     */
    public abstract boolean constructElement(Tokenizer tokenizer)
            throws SignatureException;
}
