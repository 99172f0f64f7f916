package org.garnetor.xml.security;

/**
 * Gives signature creators and verifiers. The runtime registers its factory as the initial
 * reference XML_SIGNATURE_FACTORY (Context.getInstance("XML_SIGNATURE_FACTORY")).
 */
public abstract class SignatureFactory {

    public abstract SignatureVerifier getSignatureVerifier();

    public abstract SignatureCreator getSignatureCreator();
}
