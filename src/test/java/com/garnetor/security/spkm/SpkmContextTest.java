/*
 * Exercises the SPKM GSS mechanism end to end between two users whose RSA keys and self-signed
 * certificates sit in a protected store backed by a temporary file. An initiator and an acceptor
 * trade tokens until both contexts are established, then wrap and unwrap messages both ways, check
 * a MIC, and expect a tampered token to be rejected. A second pair of contexts without mutual
 * authentication completes in a single round trip.
 */
package com.garnetor.security.spkm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.garnetor.security.pstore.KeyStore;
import org.garnetor.security.pstore.PStore;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.MessageProp;
import org.junit.Test;

import com.garnetor.security.jaas.GSSCredentialSupport;
import com.garnetor.security.x509.SubjectPublicKeyInfo;
import com.garnetor.security.x509.TBSCertificate;
import com.garnetor.security.x509.Validity;
import com.garnetor.security.x509.X500Name;

/**
 * The SPKM GSS mechanism: an initiator and a target with keys in the protected store establish
 * a mutually authenticated context with confidentiality, then wrap and unwrap messages both ways
 * and check message integrity codes; a tampered token is refused.
 */
public class SpkmContextTest {

    /**
     * Subject and issuer are the same name, and the TBS part is signed with the pair's own private
     * key. The serial comes from System.nanoTime, so certificates made in one run differ. The
     * program's encoding is parsed back through the X.509 CertificateFactory into a standard
     * Certificate.
     */
    private static Certificate selfSigned(String dn, KeyPair kp) throws Exception {
        X500Name name = new X500Name(dn);
        com.garnetor.security.x509.Certificate c = new com.garnetor.security.x509.Certificate(
                new TBSCertificate(2, BigInteger.valueOf(System.nanoTime()), "SHA256WithRSA", name, new Validity(1),
                        name, new SubjectPublicKeyInfo(kp.getPublic()), null, null, null), kp.getPrivate());
        return CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(c.encode()));
    }

    @Test
    public void contextWrapAndMic() throws Exception {
        // The protected store's configuration is a temporary file holding one empty config
        // element. The system property names that file before PStore.getInstance is called.
        File store = File.createTempFile("pstore", ".xml");
        store.deleteOnExit();
        Files.write(store.toPath(), "<config name=\"main\"/>".getBytes(StandardCharsets.UTF_8));
        System.setProperty("pstore.source.config.file", store.getPath());
        KeyStore keys = PStore.getInstance(null).getKeyStore();
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
        kpg.initialize(1024);
        // Alice and bob each get a fresh RSA pair stored under their own name with password keypw,
        // the same password later given to GSSCredentialSupport.
        for (String user : new String[] {"alice", "bob"}) {
            KeyPair kp = kpg.generateKeyPair();
            keys.setKeyEntry(user, "keypw", kp.getPrivate(), new Certificate[] {selfSigned("CN=" + user, kp)});
        }
        GSSCredentialSupport.setPassword("keypw");

        GSSManagerImpl gss = new GSSManagerImpl();
        // Alice may only initiate and bob may only accept. The null Oid leaves the choice of
        // mechanism to GSSManagerImpl.
        GSSCredential aliceCred = gss.createCredential(gss.createName("alice", GSSName.NT_USER_NAME),
                GSSCredential.DEFAULT_LIFETIME, (org.ietf.jgss.Oid) null, GSSCredential.INITIATE_ONLY);
        GSSCredential bobCred = gss.createCredential(gss.createName("bob", GSSName.NT_USER_NAME),
                GSSCredential.DEFAULT_LIFETIME, (org.ietf.jgss.Oid) null, GSSCredential.ACCEPT_ONLY);
        GSSContext initiator = gss.createContext(gss.createName("bob", GSSName.NT_USER_NAME), null, aliceCred,
                GSSContext.DEFAULT_LIFETIME);
        // Confidentiality and sequence detection are requested before the first token is produced.
        initiator.requestConf(true);
        initiator.requestSequenceDet(true);
        GSSContext target = gss.createContext(bobCred);

        // The exchange starts from an empty input token and hands each output to the other side
        // until both are established. A null token means that side has nothing more to send, which
        // ends the loop.
        byte[] token = initiator.initSecContext(new byte[0], 0, 0);
        while (!initiator.isEstablished() || !target.isEstablished()) {
            token = target.acceptSecContext(token, 0, token.length);
            if (token == null)
                break;
            token = initiator.initSecContext(token, 0, token.length);
            if (token == null)
                break;
        }
        assertTrue(initiator.isEstablished());
        assertTrue(target.isEstablished());
        // The target must report alice, the initiator's identity, for both names.
        assertEquals("alice", target.getTargName().toString());
        assertEquals("alice", target.getSrcName().toString());

        byte[] msg = "<Envelope>add 2 3</Envelope>".getBytes(StandardCharsets.UTF_8);
        // QOP 0 with privacy requested. After wrap, getPrivacy must report that the message was
        // encrypted.
        MessageProp prop = new MessageProp(0, true);
        byte[] wrapped = initiator.wrap(msg, 0, msg.length, prop);
        assertTrue(prop.getPrivacy());
        // ISO-8859-1 maps each byte to one character, so this searches the raw token bytes for the
        // plaintext.
        assertFalse(new String(wrapped, StandardCharsets.ISO_8859_1).contains("add 2 3"));
        assertArrayEquals(msg, target.unwrap(wrapped, 0, wrapped.length, new MessageProp(0, true)));
        byte[] reply = "<Envelope>5</Envelope>".getBytes(StandardCharsets.UTF_8);
        // The reply travels the other way, from target to initiator, over the same contexts.
        byte[] back = target.wrap(reply, 0, reply.length, new MessageProp(0, true));
        assertArrayEquals(reply, initiator.unwrap(back, 0, back.length, new MessageProp(0, true)));

        // verifyMIC signals a mismatch by throwing GSSException, so passing this call means the
        // code matched.
        byte[] mic = initiator.getMIC(msg, 0, msg.length, new MessageProp(0, false));
        target.verifyMIC(mic, 0, mic.length, msg, 0, msg.length, new MessageProp(0, false));

        byte[] tampered = initiator.wrap(msg, 0, msg.length, new MessageProp(0, true));
        // XOR with 0x55 flips bits in the third byte from the end, so unwrap must throw
        // GSSException.
        tampered[tampered.length - 3] ^= 0x55;
        try {
            target.unwrap(tampered, 0, tampered.length, new MessageProp(0, true));
            fail("tampered token accepted");
        } catch (GSSException expected) {
        }

        // without mutual authentication the target is ready once it has answered the request
        GSSContext oneWay = gss.createContext(gss.createName("bob", GSSName.NT_USER_NAME), null, aliceCred,
                GSSContext.DEFAULT_LIFETIME);
        oneWay.requestMutualAuth(false);
        GSSContext oneWayTarget = gss.createContext(bobCred);
        // One round trip is enough here: the initiator returns null for the reply, sending nothing
        // further, and both sides are established.
        byte[] req = oneWay.initSecContext(new byte[0], 0, 0);
        byte[] rep = oneWayTarget.acceptSecContext(req, 0, req.length);
        assertEquals(null, oneWay.initSecContext(rep, 0, rep.length));
        assertTrue(oneWay.isEstablished());
        assertTrue(oneWayTarget.isEstablished());
        // This wrap requests no privacy, and unwrap must still return the exact message.
        byte[] sealed = oneWay.wrap(msg, 0, msg.length, new MessageProp(0, false));
        assertArrayEquals(msg, oneWayTarget.unwrap(sealed, 0, sealed.length, new MessageProp(0, false)));
    }
}
