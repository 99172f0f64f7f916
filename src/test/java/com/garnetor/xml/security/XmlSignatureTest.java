/*
 * Signs a small order document with the signature factory implementation and checks the verifier's
 * answers. XML is passed in as tokenizers built by `tok`, and created signatures are turned back
 * into strings by `text`. RSA detached and enveloped signatures, and an HMAC signature with
 * exclusive canonicalisation, each verify. Each then fails after a change to the document, the
 * signature value or the key.
 */
package com.garnetor.xml.security;

import java.io.StringReader;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.spec.SecretKeySpec;

import com.garnetor.xml.ReaderTokenizer;
import org.garnetor.xml.Tokenizer;
import org.garnetor.xml.security.SignatureCreator;
import org.garnetor.xml.security.SignatureFactory;
import org.garnetor.xml.security.SignatureVerifier;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The XML signature service that the security modules register as XML_SIGNATURE_FACTORY: a
 * document signed with RSA (key in the KeyInfo) and with HMAC verifies, and fails once changed;
 * an enveloped signature is found and checked inside its document.
 */
public class XmlSignatureTest {

    /**
     * The order has a prefixed namespace, attributes, an escaped ampersand, a newline between
     * elements and an empty element. Canonicalisation must treat each of these the same way when
     * signing and when verifying.
     */
    private static final String DOC =
        "<p:order xmlns:p=\"urn:o\" id=\"1\"><p:item qty=\"2\">apple &amp; pear</p:item>\n<p:note/></p:order>";

    private final SignatureFactory factory = new SignatureFactoryImpl();

    /**
     * Wraps the string and advances once, so the creator and verifier receive a tokenizer that has
     * already read its first token.
     */
    private static Tokenizer tok(String xml) throws Exception {
        Tokenizer t = new ReaderTokenizer(new StringReader(xml));
        t.next();
        return t;
    }

    /**
     * Serialises the subtree at the tokenizer's current position, which is the signature element
     * returned by createSignature.
     */
    private static String text(Tokenizer t) throws Exception {
        return TokenizerUtil.subtreeToString(t);
    }

    @Test
    public void rsaDetachedAndEnveloped() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        String sig = text(factory.getSignatureCreator().createSignature(tok(DOC), kp.getPrivate(), kp.getPublic()));
        assertTrue(factory.getSignatureVerifier().verify(tok(sig), tok(DOC)));
        assertFalse(factory.getSignatureVerifier().verify(tok(sig), tok(DOC.replace("qty=\"2\"", "qty=\"3\""))));
        // replaceFirst takes a regular expression, so the two dots overwrite the first two
        // characters of the signature value with AA.
        assertFalse(factory.getSignatureVerifier().verify(tok(sig.replaceFirst("<SignatureValue>..", "<SignatureValue>AA")), tok(DOC)));

        SignatureCreator c = factory.getSignatureCreator();
        // For an enveloped signature, the empty reference URI covers the whole document. The
        // enveloped transform leaves the signature element out of the digest on verification.
        c.addTransformAlgorithm("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
        c.setReferenceURI("");
        // The signature will sit inside p:order, so the creator is told about the p prefix it
        // inherits there.
        c.addAncestorNamespace("p", "urn:o");
        // Inserted as the last child of p:order.
        String signed = DOC.replace("</p:order>", text(c.createSignature(tok(DOC), kp.getPrivate(), kp.getPublic())) + "</p:order>");
        assertTrue(factory.getSignatureVerifier().verifyEnvelopedSignature(tok(signed)));
        assertFalse(factory.getSignatureVerifier().verifyEnvelopedSignature(tok(signed.replace("apple", "grape"))));
    }

    @Test
    public void envelopedSignatureAsFirstChild() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair kp = g.generateKeyPair();
        SignatureCreator c = factory.getSignatureCreator();
        c.addTransformAlgorithm("http://www.w3.org/2000/09/xmldsig#enveloped-signature");
        c.setReferenceURI("");
        c.addAncestorNamespace("p", "urn:o");
        // Same setup, but the signature goes right after the start tag, before p:item, so the
        // verifier must find it as the first child.
        String signed = DOC.replace("id=\"1\">", "id=\"1\">" + text(c.createSignature(tok(DOC), kp.getPrivate(), kp.getPublic())));
        assertTrue(factory.getSignatureVerifier().verifyEnvelopedSignature(tok(signed)));
    }

    @Test
    public void hmacWithExclusiveC14n() throws Exception {
        // HMAC key made from fixed bytes; the verifier must be given the same key.
        SecretKeySpec key = new SecretKeySpec("secret-key-bytes".getBytes("UTF-8"), "HmacSHA1");
        SignatureCreator c = factory.getSignatureCreator();
        c.addTransformAlgorithm("http://www.w3.org/2001/10/xml-exc-c14n#");
        String sig = text(c.createSignature(tok(DOC), key));
        SignatureVerifier v = factory.getSignatureVerifier();
        assertTrue(v.verify(tok(sig), tok(DOC), key));
        assertFalse(factory.getSignatureVerifier().verify(tok(sig), tok(DOC.replace("pear", "plum")), key));
        // The document and signature are unchanged but the key differs, so verification must fail.
        assertFalse(factory.getSignatureVerifier().verify(tok(sig), tok(DOC),
                                                         new SecretKeySpec("other".getBytes("UTF-8"), "HmacSHA1")));
    }
}
