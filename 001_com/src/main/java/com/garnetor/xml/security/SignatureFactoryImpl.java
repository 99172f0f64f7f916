/*
 * Factory that returns a new SignatureImpl for every request, verifier or creator, so the two
 * never share state.
 */
package com.garnetor.xml.security;

import org.garnetor.xml.security.SignatureCreator;
import org.garnetor.xml.security.SignatureFactory;
import org.garnetor.xml.security.SignatureVerifier;

public class SignatureFactoryImpl extends SignatureFactory {

    public SignatureFactoryImpl() {
    }

    public SignatureVerifier getSignatureVerifier() {
        return new SignatureImpl();
    }

    public SignatureCreator getSignatureCreator() {
        return new SignatureImpl();
    }
}
