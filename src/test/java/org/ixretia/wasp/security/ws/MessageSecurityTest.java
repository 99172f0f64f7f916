/*
 * Checks two things. First, it builds a MessageSecurity from one X509 token, a signature and a
 * body encryption, then inspects the MessageConf it yields. Second, it places an empty
 * configuration and an unsecure-output flag in the current call context. It then writes an XOP
 * message through WSSecurityOutputMessage into a recording OutputMessage. The second test needs
 * Wasp.init and the call context set before the output message is created, since the provider
 * reads its settings from that context.
 */
package org.ixretia.wasp.security.ws;

import java.util.HashMap;
import java.util.Map;

import org.garnetor.transport.OutputMessage;
import org.garnetor.wasp.Context;
import org.ixretia.wasp.Wasp;
import org.ixretia.wasp.webservice.ICurrent;
import org.ixretia.wasp.security.ws.conf.EncryptedDataConf;
import org.ixretia.wasp.security.ws.conf.EncryptedKeyConf;
import org.ixretia.wasp.security.ws.conf.MessageConf;
import org.ixretia.wasp.security.ws.conf.ReferenceConf;
import org.ixretia.wasp.security.ws.conf.SignatureConf;
import org.ixretia.wasp.security.ws.conf.TransformConf;
import org.junit.Test;

import com.ixretia.wasp.security.ws.provider.WSSecurityOutputMessage;
import com.ixretia.wasp.webservice.CallContextImpl;
import com.ixretia.wasp.webservice.CurrentImpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The description API: tokens, a signature with a reference and its transforms, and an encryption
 * become the message configuration the WS-Security provider works from (WSSecurityCallTest sends
 * such messages): the elements are done in the order added and before the tokens, a signature
 * refers to its token by reference, an X509 encryption gets an EncryptedKey for the data. An XOP
 * reply the provider sends unsecured keeps its attachment parts.
 */
public class MessageSecurityTest {

    @Test
    public void describedSecurityBecomesTheMessageConfiguration() {
        // The same token object serves the signature and the encryption and is also added as a
        // message token.
        X509Token token = new X509Token("client", "keypw");
        UriReference reference = new UriReference("#part");
        XPathTransform xpath = new XPathTransform("//a:x");
        xpath.addNamespace("a", "urn:a");
        reference.addTransform(xpath);
        // Transforms keep the order in which they are added: XPath first, then exclusive
        // canonicalization.
        reference.addTransform(XmlCanonicalizationTransform.EXC_C14);
        Signature signature = new Signature(token, reference);
        EncryptedData encryption = new EncryptedData(token);
        encryption.setEncryptBody();
        MessageSecurity ms = new MessageSecurity();
        ms.addSecurityToken(token);
        ms.addSecurityElement(signature);
        ms.addSecurityElement(encryption);

        MessageConf conf = ms.getMessageConf();
        assertEquals("OASIS_1_0", conf.getVersion());
        SignatureConf sig = conf.getSignatures()[0];
        EncryptedDataConf data = conf.getEncryptedData()[0];
        EncryptedKeyConf key = conf.getEncryptedKeys()[0];
        // Elements are numbered in the order added: signature 0, encryption 1, its generated
        // EncryptedKey 2. The token, added first, still comes last at 3.
        assertEquals(new Integer(0), sig.getOrder());
        assertEquals(new Integer(1), data.getOrder());
        assertEquals(new Integer(2), key.getOrder());
        assertEquals(new Integer(3), conf.getSecurityTokens()[0].getOrder());
        assertEquals("X509v3", conf.getSecurityTokens()[0].getType());

        assertEquals("http://www.w3.org/2000/09/xmldsig#rsa-sha1", sig.getSignatureMethod());
        // The signature points to the token by its id instead of embedding it.
        assertEquals("reference", sig.getKeyInfo().getSecurityTokenMode());
        assertEquals(token.getId(), sig.getKeyInfo().getSecurityTokenId());
        ReferenceConf ref = sig.getReferences()[0];
        assertEquals("#part", ref.getRefUri());
        TransformConf[] transforms = ref.getTransforms();
        assertEquals("//a:x", transforms[0].getXPath());
        // Each namespace of the XPath transform becomes a property written as prefix=uri.
        assertEquals("a=urn:a", transforms[0].getProperties()[0].getPropertyValue());
        assertEquals("http://www.w3.org/2001/10/xml-exc-c14n#", transforms[1].getAlgorithm());

        assertTrue(data.getEncryptBody().booleanValue());
        // For X509 encryption the key info moves to the generated EncryptedKey. That key
        // identifies the token by key identifier and refers to the encrypted data by "#" plus its
        // wsu id.
        assertNull("the EncryptedKey carries the key info", data.getKeyInfo());
        assertEquals("http://www.w3.org/2001/04/xmlenc#rsa-1_5", key.getEncryptionMethodAlgorithm());
        assertEquals("keyidentifier", key.getKeyInfo().getSecurityTokenMode());
        assertEquals("#" + data.getWsuId(), key.getReferences()[0].getRefUri());
    }

    /** An XOP reply that goes out unsecured keeps its attachment parts after the root. */
    @Test
    public void unsecuredXopReplyKeepsItsAttachments() throws Exception {
        Wasp.init();
        Map data = new HashMap();
        // An empty MessageSecurity's configuration, together with the UNSECURE_OUTPUT flag, makes
        // the provider send the reply unsecured.
        data.put(MessageSecurity.CD_SECURITY_MESSAGE_CONFIGURATION, new MessageSecurity().getMessageConf());
        data.put("UNSECURE_OUTPUT", Boolean.TRUE);
        ((CurrentImpl) Context.getInstance(ICurrent.class)).setCallContext(new CallContextImpl(data, new HashMap()));
        final StringBuilder sent = new StringBuilder();
        // Records each byte as one char, each header as [name: value] and each part break as
        // [part], so the string shows the order of what was sent.
        WSSecurityOutputMessage out = new WSSecurityOutputMessage(new OutputMessage() {
            public void write(int b) {
                sent.append((char) b);
            }

            public void setStatusCode(int sc) {
            }

            public void setStringHeader(String name, String value) {
                sent.append("[" + name + ": " + value + "]");
            }

            public void nextPart() {
                sent.append("[part]");
            }
        }, null);
        out.setContentType("application/xop+xml; type=\"text/xml\"");
        out.write("<?xml version=\"1.0\"?><e/>".getBytes("UTF-8"));
        out.nextPart();
        out.setStringHeader("Content-Id", "<a@b>");
        out.write("DATA".getBytes("UTF-8"));
        out.close();
        // The root content, the part break, the attachment's header and its data must appear in
        // that order at the end.
        assertTrue(sent.toString(), sent.toString().endsWith("<e/>[part][Content-Id: <a@b>]DATA"));
    }
}
